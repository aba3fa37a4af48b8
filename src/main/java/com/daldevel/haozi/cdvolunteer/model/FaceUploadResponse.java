package com.daldevel.haozi.cdvolunteer.model;

/**
 * Reply of UploadUserFace; request "true" means the photo was stored at path.
 */
public class FaceUploadResponse {
    private String request;
    private String path;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
