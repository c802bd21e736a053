/*
 * Screen for whole-database maintenance, with four panels that start a backup, a restore, a reset
 * to the bundled database, and a delete of all records. Backup runs at once, while reset and
 * delete first ask for confirmation in a dialog. Restore opens a system file picker and finishes
 * in onActivityResult, which maps the picked file into the backup folder on external storage
 * before copying it over the live database. Each action creates its own DBManager and reports the
 * outcome through clsCommon.ShowMsg.
 */
package net.eltabex.cwlapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class DataSetActivity extends ActionBarActivity {

	 //自定义 浏览文件 请求 码，必须唯一
    public  Integer FILE_SELECT_CODE = 1;	

	
	
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_set);

        // pan1 to pan4 are the four action panels in the layout. Each listener only forwards the
        // tapped view to the matching method.
        LinearLayout llPan1 = (LinearLayout)findViewById(R.id.pan1);

        // 备份按钮点击事件监听器
        llPan1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击备份按钮
                        BackupDBfile(v);

                    }
                });
        
        LinearLayout llPan2 = (LinearLayout)findViewById(R.id.pan2);
        

        // 还原按钮点击事件监听器
        llPan2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击还原按钮
                    	ShowFileChooser(v);
                        
                    }
                });
        
        LinearLayout llPan3 = (LinearLayout)findViewById(R.id.pan3);
        

        // 初始化按钮点击事件监听器
        llPan3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击
                    	InitialDBfile(v);	
                        
                    }
                });    
        
        LinearLayout llPan4 = (LinearLayout)findViewById(R.id.pan4);
        

        // 删除所有数据 按钮点击事件监听器
        llPan4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击
                    	DelDBData(v);	
                        
                    }
                });                 
    }

    /**
     * Nothing is overwritten until the user confirms. Then DBManager.InitialDB copies the bundled
     * asset over the live file, and a message tells whether the copy succeeded.
     */
    public void InitialDBfile(View view){
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("初始化后，系统中的现有数据将丢失。你确认继续吗？");
           builder.setTitle("提示");
           builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
                   
                   DBManager tDB= new  DBManager(getBaseContext());
                   if(tDB.InitialDB()){
                	   clsCommon.ShowMsg(getBaseContext(), "完成！", true);
                	   
                   }else{
                	   clsCommon.ShowMsg(getBaseContext(), "失败！", true);
                   }
               }
           });
           builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });

           builder.create().show();   
           
    	
    }
    
    /**
     * After confirmation, opens the database and empties eight tables one by one, leaving their
     * structure in place. It then reports completion and closes the connection.
     */
    public void DelDBData(View view){
 	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage("将要删除系统中的数据资料。你确认继续吗？");
       builder.setTitle("提示");
       builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               
               DBManager tDB= new  DBManager(getBaseContext(), true);
                 	   
          SQLiteDatabase ttdb=tDB.getDatabase();
          String sql="";
          
    	  // The deletes are separate statements with no enclosing transaction. If one throws, the
    	  // rest do not run, while the tables already emptied stay empty.
    	  sql="delete from bankdetail";
    	  ttdb.execSQL(sql);
    	  
          sql="delete from expdetail";
    	  ttdb.execSQL(sql);

          sql="delete from expcategory";
    	  ttdb.execSQL(sql);     	

          sql="delete from vendor";
    	  ttdb.execSQL(sql);     	

          sql="delete from customer";
    	  ttdb.execSQL(sql);     	
          
          
          sql="delete from costcenter";
    	  ttdb.execSQL(sql);     	

          sql="delete from profitcenter";
    	  ttdb.execSQL(sql);     	

          sql="delete from businessarea";
    	  ttdb.execSQL(sql);     	    	  
           
       	   clsCommon.ShowMsg(getBaseContext(), "完成！", true);
       	   tDB.closeDatabase();
           }
       });
       builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
       });

       builder.create().show();     	
    }
    
    
    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. getColumnIndexOrThrow throws when that column is not in the result.
     */
    public String GetContentUriFile(Uri tContentURI) {
        String[] proj = { MediaStore.Images.Media.DATA};
        Cursor cur = managedQuery(tContentURI, proj, null, null,
                null);
        int tColumnIndex = cur
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cur.moveToFirst();
        String tPath = cur
                .getString(tColumnIndex);
      return tPath;
    }
    
    /**
     * DBBackUp fills tFile only on success, so the backup path appears only in the success
     * message.
     */
    public void BackupDBfile(View view){
    	DBManager tDB=new DBManager(this);    	
    	StringBuilder tFile=new StringBuilder();
    	if(tDB.DBBackUp(tFile)){
    		clsCommon.ShowMsg(this, "数据库成功备份到："+tFile.toString(), true);
    	}else{
    		clsCommon.ShowMsg(this, "失败！", false);
    	}
    }
    
    
    /**
     * The picker starts at /sdcard and accepts any MIME type but lists only openable items. Its
     * result comes back to onActivityResult under FILE_SELECT_CODE.
     */
    public void ShowFileChooser(View view) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        Uri startDir = Uri.fromFile(new File("/sdcard"));
        //设置初始目录
        intent.setDataAndType(startDir, "*/*");
        //filter to only show resuls that can be "opened", such as file(s)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try{
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {

            // Shown when no app on the device can handle the content request.
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();

        }
    } 
    
    //ShowFileChooser()的回调方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code falls through, and nothing is restored.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    if(uri ==null){ return;}                    
                    // Only the last segment of the returned path is kept and rejoined with the
                    // backup folder. A path ending in /mycwlbak/cwldat_x.bak becomes <external
                    // storage>/mycwlbak/cwldat_x.bak. A file with the same name picked from
                    // elsewhere is still read from the backup folder.
                    String sUri=uri.getPath().toString();
                    if (sUri.isEmpty()){
                    	return;
                    }
                    //获得文件名
                    sUri=sUri.substring(sUri.lastIndexOf("/")+1);
                    //加上备份路经
                	sUri= Environment.getExternalStorageDirectory() + "/" +DBManager.DBBAK_PATH+ "/" + sUri;
                    // RestoreDB copies over the file on disk, and the message depends only on
                    // whether that copy finished.
                    DBManager tDB=new DBManager(this);    	
                    if(tDB.RestoreDB(sUri)){
                		clsCommon.ShowMsg(this, "数据库成功恢复！从文件："+sUri, true);
                	}else{
                		clsCommon.ShowMsg(this, "失败！", false);
                	}                	
        }
    }    
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_data_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action. Every other item goes to
            // the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
