package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * YFAuthAgent's device, bind and unbind calls with their error codes. A class of its own: the ad id,
 * once read, stays for the whole class, and the first check needs it not yet read.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    private final GameHost.AuthResults callback = new GameHost.AuthResults();


    @Test
    public void deviceBindAndUnbindWithTheirErrorCodes() throws Exception {
        // The ad id is read in the background at start-up; until it arrives device calls fail.
        YFAuthAgent.loginWithDevice("test", callback);
        assertEquals("410:This device idfa is null!", callback.next());
        GameHost.launch();
        YFAuthAgent.bind2Social(SType.GOOGLE, "g1", callback);
        assertTrue(((String) callback.next()).startsWith("104:You have not a visable accunt"));
        YFAuthAgent.loginWithSocial(null, "g1", "test", callback);
        assertEquals("104:Failed, sType or sAccount is null!", callback.next());
        YFAuthAgent.loginWithUserid("nobody", callback);
        assertEquals("404:no user nobody", callback.next());

        YFAuthAgent.loginWithDevice("test", callback);
        YFUser device = (YFUser) callback.next();
        assertEquals(SType.IDFA, device.getStype());
        assertEquals(YFAuthAgent.getIdfa(), device.getSaccount());
        YFAuthAgent.bind2Social(SType.GOOGLE, "g1", callback);
        assertEquals(SType.GOOGLE, ((YFUser) callback.next()).getStype());
        YFAuthAgent.unBindSocial(SType.GOOGLE, "g1", callback);
        assertEquals(device.getUserid(), ((YFUser) callback.next()).getUserid());
        assertFalse(YFAuthAgent.isRealName());
        YFAuthAgent.unBindSocial(SType.GOOGLE, "g1", callback);
        assertEquals("409:GOOGLE:g1 is not bound to this user", callback.next());
    }
}
