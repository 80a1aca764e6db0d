/*
 * Builds VesuvioMain through create, start and resume, then prints the activity, the first child
 * of its content view and whether that child has focus; it throws if the content view has no
 * child.
 */
package com.synodor.main;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, the Android host here, launches VesuvioMain. Run by the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		VesuvioMain main = Robolectric.buildActivity(VesuvioMain.class).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		System.out.println("Started and resumed " + main + " showing " + content.getChildAt(0)
				+ (content.getChildAt(0).isFocused() ? ", focused" : ""));
	}
}
