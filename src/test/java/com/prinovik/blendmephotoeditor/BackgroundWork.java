package com.prinovik.blendmephotoeditor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app's background work on the test's thread: its AsyncTasks and a fresh image loader. */
public final class BackgroundWork {
    public static void runInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication())
                .setDiskCacheService(new InlineExecutorService()).setResizeService(new InlineExecutorService()));
    }
}
