/*
 * Checks that UserSession's token accessors are names for one stored value and that the login
 * state and user id follow from it alone.
 */
package com.dradera.mobile.IKjkbx.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private static void assertLoggedIn(UserSession s, boolean in) {
        assertEquals(in, s.isLoggedIn());
        // Each of the five other predicates must always be the opposite of isLoggedIn.
        for (boolean out : new boolean[]{s.isLoggedOut(), s.isNotLogin(), s.isNotLoggedIn(), s.needLogin(),
                s.isGuest()}) {
            assertEquals(!in, out);
        }
    }

    @Test
    public void sessionWrittenUnderOneNameIsReadUnderAllAndDecidesTheLoginState() {
        UserSession s = UserSession.getInstance(RuntimeEnvironment.getApplication());
        s.setUserId(1001);
        s.setSession("");
        assertLoggedIn(s, false);
        // With an empty session the user id reads -1, even though 1001 was set.
        assertEquals(-1, s.getUserId());

        s.setToken("tok-a");
        assertLoggedIn(s, true);
        assertEquals(1001, s.getUserId());
        for (String read : new String[]{s.getSessionId(), s.getSession(), s.getToken(), s.getAccessToken()}) {
            assertEquals("tok-a", read);
        }
        s.saveToken("tok-b");
        assertEquals("tok-b", s.getSessionId());
        s.setSession("tok-c");
        assertEquals("tok-c", s.getToken());
        // A second getInstance call reads the same token.
        assertEquals("tok-c", UserSession.getInstance(RuntimeEnvironment.getApplication()).getAccessToken());

        // Storing LOGGED_OUT as the session returns to the logged-out state and the -1 id.
        s.setSession(UserSession.LOGGED_OUT);
        assertLoggedIn(s, false);
        assertEquals(-1, s.getUserId());
    }
}
