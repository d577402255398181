package com.norvira.magparents.bean.result;

/**
 * A system message as stored locally under "system_message": time in epoch seconds, type, and
 * its content, link and picture.
 */
public class SystemMessageBean {
    private long time;
    private int type;
    private DataBean data;

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        private String jump_url;
        private String pic_url;

        public void setContent(String content) {
            this.content = content;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }
}
