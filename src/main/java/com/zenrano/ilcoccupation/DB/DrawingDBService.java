/*
 * A single shared gateway for reading and writing drawing records in the drawinginfo table. Each
 * method opens the database through the helper, runs one statement and closes it again, and the
 * data methods are synchronized on the one instance so they don't overlap. Bitmaps are stored as
 * PNG bytes through bmpToByteArray and decoded with BitmapFactory when read. The list query loads
 * only the combined image, while getDrawingInfo loads the frame and the fill and paint layers.
 */
package com.zenrano.ilcoccupation.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrano.ilcoccupation.bean.DrawingInfo;
import com.zenrano.ilcoccupation.util.LogInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class  DrawingDBService {
	private DrawingDB openHelper;
	/**
	 * Created by the first getInstance call and kept for the process; later Context arguments are
	 * ignored.
	 */
	private static DrawingDBService mDBService;
	
	private DrawingDBService(Context context){
		if(openHelper==null) openHelper = new DrawingDB(context);
	}
	public static DrawingDBService getInstance(Context context){
		if(mDBService==null) mDBService = new DrawingDBService(context);
		return mDBService;
	}
	
	
	public synchronized void delete(int id){
		SQLiteDatabase db = openHelper.getWritableDatabase();
        // Deleting an id that doesn't exist changes nothing and raises no error.
        db.execSQL("delete from drawinginfo where id=?",new Object[]{id});
        db.close();
	}

	public synchronized ArrayList<DrawingInfo> getDrawingInfos() {
		DrawingInfo mDrawingInfo=null;
		ArrayList<DrawingInfo> mList = new ArrayList<DrawingInfo>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select id,template,combinedbmp from drawinginfo", new String[]{});
		try {
			while (c.moveToNext()) {
                mDrawingInfo = new DrawingInfo();
                mDrawingInfo.setId(c.getInt(c.getColumnIndex("id")));
                mDrawingInfo.setTemplate(c.getString(c.getColumnIndex("template")));
                byte[] blob = c.getBlob(c.getColumnIndex("combinedbmp"));
                // A blob that won't decode still adds a row with a null bitmap; an exception
                // partway keeps the rows read so far.
                mDrawingInfo.setCombinedBmp(BitmapFactory.decodeByteArray(blob, 0, blob.length));         
                mList.add(mDrawingInfo);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
			db.close();
		}
		return mList;
	}

	public synchronized DrawingInfo getDrawingInfo(int id) {
		DrawingInfo mDrawingInfo=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select template,picframe,fillbmp, paintbmp from drawinginfo where id=?", new String[]{id+""});
		try {
			// Returns null when no row has this id or reading fails; the result never has its id
			// set, so callers must keep the id they asked for.
			if (c.moveToFirst()) {
				mDrawingInfo = new DrawingInfo();
				mDrawingInfo.setTemplate(c
						.getString(c.getColumnIndex("template")));

				mDrawingInfo.setPicFrame(c.getInt(c.getColumnIndex("picframe")));

				byte[] blob01 = c.getBlob(c.getColumnIndex("fillbmp"));
				LogInfo.log("blob01 ==="+blob01.length);
				mDrawingInfo.setFillBmp(BitmapFactory.decodeByteArray(blob01,
						0, blob01.length));

				byte[] blob02 = c.getBlob(c.getColumnIndex("paintbmp"));
				LogInfo.log("blob02 ==="+blob02.length);
				mDrawingInfo.setPaintBmp(BitmapFactory.decodeByteArray(blob02,
						0, blob02.length));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
			db.close();
		}
		return mDrawingInfo;
	}
	
	public synchronized void insert(DrawingInfo mDrawingInfo){
		// A null record is ignored without any error.
		if(mDrawingInfo==null) return;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// A null bitmap makes bmpToByteArray throw before the insert, so the transaction ends
			// without success and nothing is written.
			db.execSQL("insert into drawinginfo(template, picframe, fillbmp, paintbmp, combinedbmp) values(?,?,?,?,?)",new Object[]{mDrawingInfo.getTemplate(),mDrawingInfo.getPicFrame(),bmpToByteArray(mDrawingInfo.getFillBmp()),bmpToByteArray(mDrawingInfo.getPaintBmp()),bmpToByteArray(mDrawingInfo.getCombinedBmp())});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public synchronized void update(DrawingInfo mDrawingInfo) {
		if(mDrawingInfo==null) return;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Every column is overwritten, so all three bitmaps must be set; rows are matched by
			// getId, and an unknown id updates nothing.
			db.execSQL(
					"update drawinginfo set template=?, picframe = ?,fillbmp=?,paintbmp=?,combinedbmp=? where id=?",
					new Object[] { mDrawingInfo.getTemplate(),mDrawingInfo.getPicFrame(), bmpToByteArray(mDrawingInfo.getFillBmp()),
							bmpToByteArray(mDrawingInfo.getPaintBmp()),bmpToByteArray(mDrawingInfo.getCombinedBmp()), mDrawingInfo.getId() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	public byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the quality value of 100 has no effect; closing an in-memory
			// stream does nothing.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	public synchronized int getDrawingInfoCount() {
		int count = 0;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select id,template,combinedbmp from drawinginfo", new String[]{});
		try {
			// count is the number of rows, so three saved drawings return 3; on an empty table
			// moveToNext is false and count stays 0.
			if (c.moveToNext()) {
				count = c.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
			db.close();
		}
		return count;
	}

}
