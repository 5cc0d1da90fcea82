/*
 * Shows a petal dialog for a user or for a sub-project, chosen by the numeric type in the page's
 * JSON. Type 1 first sends a user who must log in to the login flow. Otherwise it parses petalInfo
 * as a JSON string into a UserFlower and an Account built field by field, and shows
 * UserFlowerDialog. Type 2 reads petalInfo as a nested object, takes its title and count figures,
 * and shows SubFlowerDialog. Each dialog is added to DialogManager after it is shown, and other
 * types do nothing.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import app.resource.list.dialog.SubFlowerDialog;
import app.resource.list.dialog.UserFlowerDialog;
import lib.calculator.core.DialogManager;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;

import org.json.JSONObject;

@ClientAction(name = "CLIENT_SHOW_PETAL")
@NBSInstrumented
public class PetalHandler extends BaseJsHandler {
    public static final int ACTION_USER = 1;//用户花瓣
    public static final int ACTION_SUB_FLOWER = 2;//子项目活动


    public PetalHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject=NBSJSONObjectInstrumentation.init(data);
            int type=jsonObject.optInt("type");
            if(type==ACTION_USER){
                // The login check runs first, so when login is required the login flow starts and
                // no dialog appears for this request.
                if(AccountManager.getInstance().isLoginRequired()){
                    AccountManager.getInstance().startLogin();
                    return;
                }
                parseUserPetal(jsonObject);
            }else if(type==ACTION_SUB_FLOWER){
                // Here petalInfo is a nested object, while the user branch reads it as a string; a
                // missing object throws into the catch below.
                JSONObject petalInfo=jsonObject.optJSONObject("petalInfo");
                // The title is what showSubDialog receives as its page URL.
                String subUrl=petalInfo.optString("title");
                SubFlowerData flowerData=parseSubFlower(petalInfo);
                if(flowerData==null){
                    return;
                }
                showSubDialog(subUrl,flowerData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析活动项目信息
     */
    private SubFlowerData parseSubFlower(JSONObject petalInfo){
        SubFlowerData flowerData=null;
        try {
            flowerData=new SubFlowerData();
            // A missing count object throws here; the catch still returns the flowerData created
            // above, with no counts set.
            JSONObject count=petalInfo.optJSONObject("count");
            flowerData.setSubCount(count.optInt("subCount"));
            flowerData.setPraiseCount(count.optInt("praiseCount"));
            flowerData.setTopicCount(count.optInt("topicCount"));
            flowerData.setReadCount(count.optInt("readCount"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return flowerData;
    }


    /**
     * 解析用户花瓣信息
     */
    private void parseUserPetal(JSONObject jsonObject){
        try {
            // Read with optString, so a nested object arrives as its JSON text; it is then parsed
            // once by Gson for the counts and twice more with JSONObject for userInfo and puid.
            String petalInfo=jsonObject.optString("petalInfo");
            if(StringUtils2.isEmpty(petalInfo)){
                return;
            }
            Gson gson=GsonProvider.get();
            UserFlower userFlower=!(gson instanceof Gson) ? gson.fromJson(petalInfo,UserFlower.class)
                    : NBSGsonInstrumentation.fromJson(gson,petalInfo,UserFlower.class);
            JSONObject userInfoObj=NBSJSONObjectInstrumentation.init(petalInfo).optJSONObject("userInfo");
            Account account=new Account();
            // uid and puid are read as numbers and stored as decimal strings, e.g. 1024 becomes
            // "1024", and a missing one becomes "0".
            account.setUid(userInfoObj.optInt("uid")+"");
            // puid is read from the top level of petalInfo, next to userInfo rather than inside
            // it.
            account.setPuid(NBSJSONObjectInstrumentation.init(petalInfo).optInt("puid")+"");
            account.setName(userInfoObj.optString("name"));
            account.setRights(userInfoObj.optInt("right"));
            // sex defaults to -1 when missing, while the other numbers default to 0.
            account.setSex(userInfoObj.optInt("sex",-1));

            // isFriend stays -1 when the key is absent or JSON null, which keeps that case apart
            // from a sent 0.
            int isFriend=-1;
            if(!userInfoObj.isNull("isFriend")){
                isFriend=userInfoObj.optInt("isFriend");
            }

            // User dialogs get an empty string as their page URL.
            showUserDialog("",userFlower.getCount(),account,isFriend);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 显示用户花瓣
     */
    private void showUserDialog(String pageUrl,UserFlowerData count, Account account, int isFriend) {
        UserFlowerDialog d = new UserFlowerDialog(activity);
        // Both dialogs close when the user touches outside them.
        d.setCanceledOnTouchOutside(true);
        d.setData(pageUrl,count, account, isFriend);
        d.show();
        DialogManager.getInstance().addDialog(d);
    }

    private void showSubDialog(String pageUrl,SubFlowerData count) {
        SubFlowerDialog d = new SubFlowerDialog(activity);
        d.setCanceledOnTouchOutside(true);
        d.setData(pageUrl,count);
        d.show();
        DialogManager.getInstance().addDialog(d);
    }

}
