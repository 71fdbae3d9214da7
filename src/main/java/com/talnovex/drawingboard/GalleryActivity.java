/*
 * Activity that only runs the base Activity setup when created; it sets no layout or views.
 */
package com.talnovex.drawingboard;

import android.app.Activity;
import android.os.Bundle;

/******************************
 * Gallery
 ******************************/
public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

}
