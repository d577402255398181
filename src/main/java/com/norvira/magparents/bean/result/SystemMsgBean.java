package com.norvira.magparents.bean.result;

/**
 * One system message from message/fetchMessage: the send time in epoch seconds (as text) and its
 * content (picture URL, text, link).
 */
public class SystemMsgBean {
    private String sendTime;
    private ContentBean content;

    public String getSendTime() {
        return sendTime;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String pic;
        private String text;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    @Override
    public String toString() {
        return "SystemMsgBean{sendTime='" + sendTime + "', text='" + (content == null ? null : content.text) + "'}";
    }
}
