/*
 * Manages the app's single SQLite file in its private data directory. On first open it seeds that
 * file from a bundled asset copy. It can overwrite the file again from the asset or from a backup,
 * copy it out to external storage as a timestamped backup, and run raw queries that return rows as
 * lists of maps. The query methods open the connection lazily through openDatabase(), which stores
 * it in the database field, and closeDatabase needs that field to be set first. The copy methods
 * work on the file directly and do not close or reopen a connection that is already open.
 */
package net.eltabex.cwlapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
	// 数据库文件所在目录 /data/data/PACKAGE_NAME
	public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/net.eltabex.cwlapp";
	public static final String PACKAGE_NAME = "net.eltabex.cwlapp";

	public static final String DB_NAME = "cwldat.db"; // 保存的数据库文件名
	public static  String ASSETS_NAME = "cwldat.db"; // 在assets下得数据库文件名
	public static  String DBBAK_PATH = "mycwlbak"; //备份到外卡中的路径

	private SQLiteDatabase database;
	private Context context;
	/**
	 * Read size for the asset and restore copies. The backup copy uses its own 1024-byte buffer
	 * instead.
	 */
	private final int BUFFER_SIZE = 400000; // 缓冲区

	public DBManager(Context context) {
		this.context = context;
	}
	/**
	 * With bOpenDB true, the connection is opened at once (copying the asset first if needed), so
	 * getDatabase returns it without any other call.
	 */
	public DBManager(Context context,boolean bOpenDB) {
		this.context = context;
		if (bOpenDB){
			openDatabase();
		}		
	}
	
	public SQLiteDatabase getDatabase() {
		return this.database;
	}
	
	public void setDatabase(SQLiteDatabase db) {
		this.database = db;
	}
	
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Copies the asset only when the target file is absent, so an existing database is never
	 * overwritten here, and then opens the file either way. On an IOException it logs and returns
	 * null, and openDatabase() stores that null in the database field.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase db = null;
		try {
			if (!(new File(dbfile).exists())) {// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				InputStream is = context.getAssets().open(ASSETS_NAME); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop. A return of 0 would also
				// end it.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		return db;
	}
	
	
	/**
	 * The database field must already hold an open connection from openDatabase or setDatabase.
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * Unlike openDatabase, this overwrites the live file with the asset copy every time. It
	 * returns true only when the whole copy finished without an IOException.
	 */
	public boolean InitialDB(){
		boolean bb=false;
		String dbfile = DB_PATH + "/" + DB_NAME;
		try {
			InputStream is = context.getAssets().open(ASSETS_NAME); //原数据库文件
	        FileOutputStream fos = new FileOutputStream(dbfile);
	        byte[] buffer = new byte[BUFFER_SIZE];
	        int count = 0;
	                      while((count = is.read(buffer)) > 0)
	                      {
	                              fos.write(buffer, 0, count);
	                      }
	                      fos.close();
	                      is.close();
	                      bb = true;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return bb;		
	}	
	/**
	 * Returns false and leaves OutBakFile untouched when external storage is not mounted or any
	 * step of the copy throws. On success it appends the full backup path to OutBakFile for the
	 * caller to show.
	 */
	public boolean DBBackUp(StringBuilder OutBakFile){
		boolean bb=false;
		File dbFile = new File(DB_PATH + "/" + DB_NAME);
				
		boolean  tHasCard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!tHasCard){
			bb=false;
		}else{
			
		Date date = new Date(System.currentTimeMillis());    
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");    
			    
		 // Cuts the three-character ".db" suffix from DB_NAME, so "cwldat.db" gives a name of the
		 // form "cwldat_yyyyMMdd_HHmmss.bak" with the current time filled in.
		 String BakFileName = DB_NAME.substring(0, DB_NAME.length()-3) +"_"+ dateFormat.format(date) + ".bak";  

			try {
				InputStream myInput = new FileInputStream(dbFile);
				File file = new File(Environment.getExternalStorageDirectory() + "/"+DBBAK_PATH+"/");
				if (!file.exists()) {
					// mkdir creates only this one folder level, directly under the external
					// storage root.
					file.mkdir();
				}
		        if(!file.exists()){
		        	// Only a warning: execution goes on. If the folder really is missing, opening
		        	// the output file throws and the method returns false.
		        	clsCommon.ShowMsg(this.context, file.getAbsolutePath()+" 备份路径不存在!\n请检查是否无创建路径权限。", false);
		        }		

		        String tBakfile =  file.getAbsolutePath() +"/"+ BakFileName;
		        OutputStream myOutput = new FileOutputStream(tBakfile);
		        byte[] buffer = new byte[1024];
		        int length;
		        while ((length = myInput.read(buffer))>0){
		            myOutput.write(buffer, 0, length);
		        }
		        	
		  	    //Close the streams
		        myOutput.flush();
		        myOutput.close();
		        myInput.close();	
		        OutBakFile.append(tBakfile);
		        bb=true;		    		    
	        }catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return bb;
	}
	
	/**
	 * Writes the given file byte for byte over the live database file. It returns true only if the
	 * full copy finished.
	 */
	public boolean RestoreDB(String tBakDBFile){
		boolean bb=false;
		String dbfile = DB_PATH + "/" + DB_NAME;
		try {
			InputStream is = new FileInputStream(tBakDBFile); //备份数据库文件
	        FileOutputStream fos = new FileOutputStream(dbfile);
	        byte[] buffer = new byte[BUFFER_SIZE];
	        int count = 0;
	                      while((count = is.read(buffer)) > 0)
	                      {
	                              fos.write(buffer, 0, count);
	                      }
	                      fos.close();
	                      is.close();
	                      bb = true;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return bb;		
	}	
	
	
	/**
     * @param tSQL 运行的SQL语句
     * @return 返回列表哈希变量（内含字段名和字段值），SQL语句为空时返回null**/
	public List<Map<String, Object>> getMapData(String tSQL) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 检测查询语句是否为空
		if ("".equals(tSQL))  { return null ; }
		// open database if it is not open
		if (this.database == null) { this.openDatabase(); }
		// Reopens when the field is null or the connection was closed, so callers need not call
		// openDatabase first.
		if (this.database.isOpen() == false) { this.openDatabase(); }
		//执行查询语句
		Cursor cur = this.database.rawQuery(tSQL, null);
		if (cur != null && cur.moveToFirst()) {	
			Map<String, Object> map = null;
			do {
				map = new HashMap<String, Object>();
				for (int x=0;x < cur.getColumnCount();x++){
					String tKeyField=cur.getColumnName(x);
					// Each cell is typed on its own. A column named id (any case, surrounding
					// spaces ignored) is read as long, INTEGER as int, FLOAT as float, BLOB as
					// byte[], SQL NULL as an empty string, and anything else as String. For
					// example, a row (id=5, amount=2.5, note=NULL) gives {id=5L, amount=2.5f,
					// note=""}.
					map.put(tKeyField,(tKeyField.trim().toLowerCase().equals("id")? cur.getLong(x)
							:cur.getType(x)==Cursor.FIELD_TYPE_INTEGER?cur.getInt(x)
							:cur.getType(x)==Cursor.FIELD_TYPE_FLOAT?cur.getFloat(x)
							:cur.getType(x)==Cursor.FIELD_TYPE_BLOB?cur.getBlob(x)
							:cur.getType(x)==Cursor.FIELD_TYPE_NULL?""
							:cur.getString(x)));
				}
				list.add(map);
			} while (cur.moveToNext());
		}
		cur.close();
		// A query that matches no rows returns an empty list, not null.
		return list; 
	}	
	
	
/**
 * Returns null when the SQL or either column name is empty. Otherwise each map holds exactly two
 * entries, keyed by the given column names and both read as String.
 */
public List<Map<String, Object>> getMapData(String tSQL,String tKeyField,String tValueField) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// 检测参数是否为空
		if ("".equals(tSQL))  { 
			list =null;
		}else if("".equals(tKeyField)){
			list =null;
		}else if("".equals(tValueField)){
			list =null;
		}else{
			// open database if it is not open
			if (this.database == null) { this.openDatabase(); }
			if (this.database.isOpen() == false) { this.openDatabase(); }
			//执行查询语句
			Cursor cur = this.database.rawQuery(tSQL, null);
		
			if (cur != null && cur.moveToFirst()) {	
			    Map<String, Object> map=null;
			    int numColumn; 
			    String tt_S;
			    do {
			    	map=new HashMap<String, Object>();
					// getColumnIndex returns -1 when the column is absent from the result, so both
					// names must appear in the query's select list.
					numColumn = cur.getColumnIndex(tKeyField);
					tt_S = cur.getString(numColumn);
					map.put(tKeyField, tt_S);
					
					numColumn = cur.getColumnIndex(tValueField);
					tt_S = cur.getString(numColumn);
				    map.put(tValueField, tt_S);
				    list.add(map);		
				} while (cur.moveToNext());
			}
			cur.close();
			}
		return list; 
	}	
	
}
