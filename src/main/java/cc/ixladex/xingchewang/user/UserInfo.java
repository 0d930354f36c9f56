/*
 * Persists the logged-in user as JSON in a DataKeeper store, using "userinfo" as both store name
 * and key. init must run before either accessor, since dataKeeper stays null until then.
 */
package cc.ixladex.xingchewang.user;

import android.content.Context;

import cc.ixladex.xingchewang.models.UserLogin;

import com.google.gson.Gson;
import com.litesuits.common.data.DataKeeper;

public class UserInfo {
    static DataKeeper dataKeeper;
    static String fileName = "userinfo";

    public static void init(Context context) {
        dataKeeper= new DataKeeper(context, fileName);
    }

    public static UserLogin getUserLogin() {
        // A missing entry yields the "null" default, which maps to a blank UserLogin rather than
        // null.
        String json = dataKeeper.get(fileName, "null");
        UserLogin user;
        if (json.equals("null"))
            user =  new UserLogin();
        else {
            Gson gson = new Gson();
            user = gson.fromJson(json, UserLogin.class);
        }
        return user;
    }

    public static void setUserLogin(UserLogin user) {
        // Storing the literal "null" makes a later get return a fresh blank UserLogin, so callers
        // never receive null.
        if (user==null)
            dataKeeper.put(fileName, "null") ;
        else {
            Gson gson = new Gson();
            dataKeeper.put(fileName, gson.toJson(user));
        }
    }

}
