package com.baidu.platformsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewControllerManagerTest {

    private final List<String> log = new ArrayList<String>();
    private Activity activity;
    private FrameLayout container;
    private ViewControllerManager manager;

    class Page extends ViewController {
        final String name;
        View view;

        Page(String name) {
            super(manager);
            this.name = name;
        }

        @Override
        protected View onCreateView(Activity activity) {
            return view = new View(activity);
        }

        @Override
        protected void onResume(boolean first, Bundle args) {
            log.add(name + " resume " + first);
        }

        @Override
        protected void onDestory() {
            log.add(name + " destroy");
        }
    }

    class Child extends OrientationViewController {
        View view;

        Child(OrientationDispatcherViewController parent) {
            super(manager, parent);
        }

        @Override
        protected View onCreateView(Activity activity) {
            return view = new View(activity);
        }

        @Override
        protected <T> void onLoadData(T data) {
            log.add((isPortrait() ? "port" : "land") + " data " + data);
        }

        @Override
        protected void onEnterNewScreenOrientation() {
            log.add((isPortrait() ? "port" : "land") + " enter " + isOrientationChanged());
        }

        @Override
        protected void onExitOldScreenOrientation() {
            log.add((isPortrait() ? "port" : "land") + " exit");
        }

        @Override
        protected void onPartOperationUnCurrShowViewCtrl(int tag) {
            log.add((isPortrait() ? "port" : "land") + " hidden op " + tag);
        }
    }

    class Dispatcher extends OrientationDispatcherViewController {
        Child portrait;
        Child landscape;

        Dispatcher() {
            super(manager);
        }

        @Override
        protected OrientationViewController onCreatePortraitViewController(ViewControllerManager m) {
            return portrait = new Child(this);
        }

        @Override
        protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager m) {
            return landscape = new Child(this);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        manager = ViewControllerManager.newInstance(activity, container);
    }

    private void rotate(int orientation) {
        Resources res = activity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.orientation = orientation;
        res.updateConfiguration(config, res.getDisplayMetrics());
        manager.onActivityScreenOrientationChanged();
    }

    @Test
    public void backPopsToPreviousAndLastOneIsLeftToActivity() {
        Page first = new Page("a");
        Page second = new Page("b");
        manager.showNext(first, null);
        manager.showNext(second, null);
        assertEquals(1, container.getChildCount());
        assertSame(second.view, container.getChildAt(0));

        assertTrue(manager.onBackPressed());
        assertEquals(1, container.getChildCount());
        assertSame(first.view, container.getChildAt(0));
        assertEquals("[a resume true, b resume true, b destroy, a resume false]", log.toString());

        assertFalse(manager.onBackPressed());
        assertSame(first.view, container.getChildAt(0));
        assertEquals(4, log.size());
    }

    @Test
    public void dispatcherSwapsChildOnRotation() {
        rotate(Configuration.ORIENTATION_PORTRAIT);
        Dispatcher dispatcher = new Dispatcher();
        manager.showNext(dispatcher, null);
        dispatcher.startRefresh("x");
        ViewGroup frame = (ViewGroup) container.getChildAt(0);
        assertSame(dispatcher.portrait.view, frame.getChildAt(0));

        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1, frame.getChildCount());
        assertSame(dispatcher.landscape.view, frame.getChildAt(0));
        dispatcher.startRefresh("y");
        dispatcher.onPartOperation(7);
        assertEquals("[port data x, port exit, land enter true, land data y, port hidden op 7]", log.toString());
    }
}
