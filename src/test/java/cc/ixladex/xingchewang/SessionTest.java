package cc.ixladex.xingchewang;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;

import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class SessionTest extends AppTest {

    /** Sends a login the way UserLoginFragment does and parses the answer into UserLogin. */
    UserLogin login(String account, String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        UserLogin[] answer = new UserLogin[1];
        ServerRequest.send("user/login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = new Gson().fromJson(responseInfo.result, UserLogin.class);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                throw new AssertionError(s);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void loginAnswersTheUserWithATokenOrTheServersMessage() {
        UserLogin user = login("13800000001", "123456");
        assertEquals(200, user.getCode());
        assertEquals(1, user.getData().getUserId());
        assertFalse(user.getData().token.isEmpty());

        UserLogin refused = login("13800000001", "wrong");
        assertNotEquals(200, refused.getCode());
        assertNull(refused.getData());
        assertFalse(refused.getMessage().isEmpty());
    }

    @Test
    public void theStoredUserComesBackAndNullLogsOut() {
        UserLogin user = login("user1@example.com", "123456");
        UserInfo.setUserLogin(user);
        assertEquals("张三", UserInfo.getUserLogin().getData().getUserName());
        assertEquals(user.getData().token, UserInfo.getUserLogin().getData().token);

        UserInfo.setUserLogin(null);
        assertNull(UserInfo.getUserLogin().getData());
    }
}
