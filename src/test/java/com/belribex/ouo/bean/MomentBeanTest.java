/*
 * Tests MomentBean against the server's JSON as read by Gson, along with its assign merge and the
 * supportType range check. The JSON names differ from the getters: agreenum feeds the like count
 * and created_at the time stamp. These tests therefore also guard the field mapping.
 */
package com.belribex.ouo.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.main.model.UserBean;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;

public class MomentBeanTest {
    /**
     * Each counter in this moment has a different value, so a swapped mapping shows up; created_at
     * is expected back as a long.
     */
    private static final String JSON = "{\"id\":7,\"type\":6,\"created_at\":1700000000,\"info\":\"hi\","
            + "\"commentnum\":2,\"agreenum\":3,\"transpondnum\":4,\"agree\":true,\"city\":\"c\",\"tags\":[\"t\"],"
            + "\"user\":{\"uid\":\"u1\",\"nickname\":\"n\",\"relation\":2},"
            + "\"ext\":{\"picture\":[{\"source\":\"http://s/1.png\",\"width\":10}]}}";

    @Test
    public void aMomentFromTheServersJson() {
        MomentBean moment = new Gson().fromJson(JSON, MomentBean.class);
        assertEquals(7, moment.getMomentId());
        assertEquals(6, moment.getMsgType());
        assertEquals(1700000000L, moment.getTimeStamp());
        assertEquals("hi", moment.getTextContent());
        assertEquals(3, moment.getLikeCount());
        assertTrue(moment.isAlreadyLike());
        assertEquals("u1", moment.getUser().getUid());
        assertEquals("http://s/1.png", moment.getExt().getPicture().get(0).getSource());
    }

    @Test
    public void assignCopiesScalarsAndUpdatesUserAndExtInPlace() {
        MomentBean source = new Gson().fromJson(JSON, MomentBean.class);
        MomentBean target = new MomentBean();
        // topicLists is set on the target only, to show that assign leaves it alone.
        target.topicLists = Collections.singletonList("kept");
        target.assign(source);
        assertEquals(7, target.getMomentId());
        assertEquals(4, target.getTranspondCount());
        assertEquals("c", target.getCity());
        assertEquals("n", target.getUser().getNickname());
        assertEquals(10, target.getExt().getPicture().get(0).getWidth());
        assertEquals(Collections.singletonList("kept"), target.topicLists);

        UserBean user = target.getUser();
        MomentBean noUser = new MomentBean();
        noUser.momentId = 8;
        // A source with no user or ext does not null out the target's: the same UserBean object
        // stays, while scalars such as the id are still overwritten.
        target.assign(noUser);
        assertSame(user, target.getUser());
        assertEquals("u1", target.getUser().getUid());
        assertEquals(8, target.getMomentId());

        MomentBean empty = new MomentBean();
        // On a target that never had a user or ext, merging a source without them leaves both null
        // rather than creating empty objects.
        empty.assign(noUser);
        assertNull(empty.getUser());
        assertNull(empty.getExt());
    }

    @Test
    public void onlyTypesOneToSevenAreSupported() {
        // Types 1 through 7 inclusive pass, and 0 and 8 test both edges of that range.
        for (int type = 1; type <= 7; type++) {
            assertTrue(MomentBean.supportType(type));
        }
        assertFalse(MomentBean.supportType(0));
        assertFalse(MomentBean.supportType(8));
    }
}
