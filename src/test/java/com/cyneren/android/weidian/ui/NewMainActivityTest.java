package com.cyneren.android.weidian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WeidianRunner.class)
public class NewMainActivityTest {
	@Test
	public void mainScreenShowsTheShop() {
		NewMainActivity main = Screens.mainScreen();
		Screens.waitFor(() -> Screens.texts(main).toString().contains("的小店"));
	}
}
