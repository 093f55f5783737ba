package com.lansabex.mysinglesquare.core.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.emm.EmmAgentService;
import unnamed.AgentWrapper;
import unnamed.EmmAgentManager;
import unnamed.EmmResultParser;

/**
 * The EMM gate: when the main screen resumes, the app's lifecycle callbacks bind the device's EMM
 * agent (as the app binds it) and read its enrollment and the gate trigger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GlobalApplicationEmmTest {

    private ActivityController<BottomNavigationMainActivity> controller;

    @After
    public void unbind() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the wrapper and the manager are static: the next test starts unbound
        AgentWrapper.getInstance().mIsServiceConnected = false;
        AgentWrapper.getInstance().gateIn = false;
        AgentWrapper.getInstance().connectedTime = 0;
        EmmAgentManager.agentPackage = null;
        EmmAgentManager.agentListener = null;
        EmmAgentManager.setCallback(null);
        EmmResultParser.setListener(null);
        EmmAgentService.policies.clear();
        EmmAgentService.status = "";
        EmmAgentService.arrayData = null;
    }

    @Test
    public void theMainScreenBindsTheEmmAgent() {
        // the EMM agent app on this device, enrolled
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.lansabex.emm.emmagent";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(agent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.lansabex.emm.emmagent", "com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService"),
                new EmmAgentService.AgentBinder());
        EmmAgentService.status = "{\"Result\":\"Success\",\"ObjectData\":{\"Enrolled\":\"Enrolled\"}}";
        // and the device is inside the office gate
        EmmAgentService.arrayData = "{\"Result\":\"Success\",\"ArrayData\":[{\"TriggerType\":\"Gate\",\"TriggerState\":\"In\"}]}";

        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AgentWrapper.getInstance().mIsServiceConnected);
        // the handshake the app sends on connect reached the agent
        assertEquals("2021-05-25", EmmAgentService.policies.get("EMMAgentLib-2.3.5.rev.3"));
        assertTrue(AgentWrapper.getInstance().isEnrolled2());
        // the gate state read on connect
        assertTrue(AgentWrapper.getInstance().isGateIn());
    }
}
