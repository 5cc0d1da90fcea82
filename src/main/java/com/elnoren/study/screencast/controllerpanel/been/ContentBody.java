/*
 * Serializable control message body for screen casting. It carries a type code, an operation code
 * taken from OptType ordinals, a URL list and a time. toJson always writes type and opt, then adds
 * urls only for START or time only for DRAG.
 */
package com.elnoren.study.screencast.controllerpanel.been;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentBody implements Serializable {

  public enum Type{
      AUDIO(4);
      public int value;

      Type(int value){
          this.value = value;
      }
  }
   public enum  OptType{
       /**
        * Operations go out as ordinal numbers: CLOSE is 0, START 1 and DRAG 3. Reordering these
        * constants changes the codes that toJson emits.
        */
       CLOSE,START,PLAY_PAUSE,DRAG,ADDVOLUME,DECVOLUME

   }

   public int type = Type.AUDIO.value;
   public int opt;
   public List<String> urls;
   public long time;

   public ContentBody(int opt){
        this.opt = opt;
   }

    public int getOpt() {
        return opt;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",this.type);
            jsonObject.put("opt",this.opt);
            if(opt == OptType.START.ordinal()){
                jsonObject.put("urls", new JSONArray(this.urls));
            }else if(opt == OptType.DRAG.ordinal()){
                jsonObject.put("time",this.time);

            }
        } catch (Exception e) {
            // Any exception from put is printed and the object built so far is returned, so a
            // caller can receive JSON with fewer keys.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
