/*
 * Tests of login and the stored session: the login helper's response for right and wrong
 * passwords, and how UserInfo stores a user and logs out.
 */
package cc.ixladex.xingchewang;

import org.junit.Test;

import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class SessionTest extends AppTest {

    @Test
    public void loginAnswersTheUserWithATokenOrTheServersMessage() {
        UserLogin user = login("13800000001", "123456");
        assertEquals(200, user.getCode());
        assertEquals(1, user.getData().getUserId());
        assertFalse(user.getData().token.isEmpty());

        // A wrong password gives a code other than 200, no data and a non-empty message.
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

        // Logging out with null does not make getUserLogin return null. It returns a user whose
        // data is null.
        UserInfo.setUserLogin(null);
        assertNull(UserInfo.getUserLogin().getData());
    }
}
