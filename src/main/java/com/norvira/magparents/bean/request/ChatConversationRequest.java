/*
 * Serializable holder of a single String that only the constructor sets. The fixed
 * serialVersionUID keeps stored instances readable across recompiles.
 */
package com.norvira.magparents.bean.request;

import java.io.Serializable;

public class ChatConversationRequest implements Serializable {
    private static final long serialVersionUID = -4243377158595249916L;
    public String _phoneEasemobId;


    public ChatConversationRequest(String _phoneEasemobId) {
        this._phoneEasemobId = _phoneEasemobId;
    }
}
