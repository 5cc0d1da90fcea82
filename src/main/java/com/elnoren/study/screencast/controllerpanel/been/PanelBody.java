/*
 * Wraps a ContentBody in an outer message whose cmd defaults to RESOURCE_TOSCREEN, and json()
 * nests content.toJson() under the content key.
 */
package com.elnoren.study.screencast.controllerpanel.been;

import java.io.Serializable;

import org.json.JSONObject;

public class PanelBody implements Serializable {

   public ContentBody content;
   public static final String RESOURCE_TOSCREEN = "resourceToScreen";
   public String cmd;

    public PanelBody(ContentBody content) {
        this.cmd =  RESOURCE_TOSCREEN;
        this.content = content;
    }

    public String getCmd() {
        return cmd;
    }

    public ContentBody getContent() {
        return content;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setContent(ContentBody content) {
        this.content = content;
    }

    public JSONObject json(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd",this.cmd);
            // If content is null this call throws, the catch prints the exception, and the
            // returned object holds only cmd.
            jsonObject.put("content",this.content.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
