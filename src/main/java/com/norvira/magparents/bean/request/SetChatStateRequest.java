/*
 * Holds three Strings that Gson writes under the keys named in @SerializedName. No constructor is
 * declared, so callers set each public field directly.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class SetChatStateRequest {

    /**
     *  _magneoEasemobId(string) - 磁眼环信id _phoneEasemobId(string) - 手机环信id _state(string)
     */
    @SerializedName("_magneoEasemobId")
    public String _magneoEasemobId;
    @SerializedName("_phoneEasemobId")
    public String _phoneEasemobId;
    @SerializedName("_state")
    public String _state;
}
