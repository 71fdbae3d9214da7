/*
 * Activity with no layout or views of its own; creating it runs only the base Activity setup in
 * onCreate.
 */
package com.talnovex.drawingboard;

import android.app.Activity;
import android.os.Bundle;

/******************************
 * Paper selection
 ******************************/
public class PaperSelectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

}
