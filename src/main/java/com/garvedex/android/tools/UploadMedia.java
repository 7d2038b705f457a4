package com.garvedex.android.tools;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;

/**
 * A captured photo or video on its way to the server: the participation it belongs to, where to
 * upload it and, once captured, its local path.
 */
public class UploadMedia implements Serializable {

    /**
     * The value is fixed, so serialized instances still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public Generic.Kind kind;
    public String uploadUrl;
    public String path;

    public UploadMedia(String id, Generic.Kind kind, String uploadUrl, String path) {
        this.id = id;
        this.kind = kind;
        this.uploadUrl = uploadUrl;
        this.path = path;
    }
}
