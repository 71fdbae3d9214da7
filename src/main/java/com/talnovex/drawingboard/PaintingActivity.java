/*
 * Activity whose onCreate only runs the base Activity setup and sets no layout.
 */
package com.talnovex.drawingboard;

import android.app.Activity;
import android.os.Bundle;

public class PaintingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

}
