/*
 * Handles local sign-in against the userdata table, keyed by email. UserLogin looks for a row
 * matching both email and password and closes the screen on success. SaveData registers an email,
 * or overwrites the stored password when the email already exists. GetPwd shows the stored
 * password for an email in a message. Each action first rejects a blank email, and login and save
 * also reject a blank password before using DBManager.
 */
package net.eltabex.cwlapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends ActionBarActivity {
    public EditText etEmail=null;
    public EditText etPwd=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //限制软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPwd = (EditText) findViewById(R.id.etPwd);

        // Login and cancel are wired here, while NewData, SaveData and GetPwd are reached through
        // their public View overloads, which delegate to the private versions.
        Button tbtnLogin = (Button) findViewById(R.id.btnLogin);
        tbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogin();
            }
        });

        Button tbtnCancel = (Button) findViewById(R.id.btnCancel);
        tbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        // Starts with both fields cleared.
        NewData();
    }

    //新增
    public  void NewData(View v) {NewData();}
    private void NewData() {
        IniShow();
    }

    private void IniShow() {
        etEmail.setText("");
        etPwd.setText("");
    }

    //保存,注册用户
    public  void SaveData(View v) {SaveData();}
    /**
     * Email and password must be non-blank after trimming, but the untrimmed text is what gets
     * stored. An existing email has its password and fullname overwritten; a new email also
     * receives a userid from clsCommon.getNo("9") and a regdate.
     */
    private void SaveData() {
        String tStr = etEmail.getText().toString();
        String tPwd = etPwd.getText().toString();
        if(tStr.trim().length()<1 )
        {
            clsCommon.ShowMsg(this,"请输入电子邮箱。保存失败！",true);
         }else if(tPwd.trim().length()<1 )
        {
            clsCommon.ShowMsg(this,"请输入密码。保存失败！",true);
        }else {
            // The userid is generated before the lookup but is used only on the insert branch.
            String tStr1 = clsCommon.getNo("9");
            try {
                DBManager tDB = new DBManager(this);
                tDB.openDatabase();
                SQLiteDatabase ttdb = tDB.getDatabase();
                ContentValues values = new ContentValues();
                values.put("email", etEmail.getText().toString());
                values.put("password", etPwd.getText().toString());
                values.put("fullname", " ");
                String sql = "select userid from userdata" + " where email=?";
                // The email is passed as a bound argument, so quotes in it need no escaping,
                // unlike the concatenated queries in the expense screens.
                Cursor cur = ttdb.rawQuery(sql, new String[]{tStr});
                int iCount = cur.getCount();
                cur.close();
                if (iCount > 0) {
                    //修改
                    ttdb.update("userdata", values, "email=?", new String[]{tStr});
                } else {
                    //新增
                    values.put("userid", tStr1);
                    values.put("regdate", clsCommon.getStringDateShort());
                    ttdb.insert("userdata", "email", values);
                }
                tDB.closeDatabase();
                clsCommon.ShowMsg(this, "保存成功!", true);
             }
            catch (Exception Ex)
            {
                clsCommon.ShowMsg(this,"Error:" + Ex.getMessage(),true);
            }
        }
    }

    //获取密码
    public  void GetPwd(View v) {GetPwd();}
    /**
     * Looks up the row by email and shows its stored password, or shows a not-found message when
     * no row matches. Both branches close the cursor and the database before returning.
     */
    private void GetPwd() {
        String tStr = etEmail.getText().toString();
        if(tStr.trim().length()<1 )
        {
            clsCommon.ShowMsg(this,"请输入电子邮箱。保存失败！",true);
        }else {
            try {
                    DBManager tDB = new DBManager(this);
                    tDB.openDatabase();
                    SQLiteDatabase ttdb = tDB.getDatabase();
                    String tSql = "select * from userdata where email=?";
                    Cursor cur = ttdb.rawQuery(tSql, new String[]{tStr});
                    if (cur.getCount() <= 0) {
                        cur.close();
                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "邮箱不存在！", true);
                    } else {
                        cur.moveToFirst();
                        String tPassword = cur.getString(cur.getColumnIndex("password"));
                        cur.close();
                        clsCommon.ShowMsg(this, "请记住密码：" + tPassword, true);
                        tDB.closeDatabase();
                    }
                } catch (Exception Ex) {
                    clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
                }
            }
         }

    //用户登录
    private void UserLogin() {
        // Queries userdata for a row matching both email and password as bound arguments; zero
        // rows shows a mismatch message and returns early. This DBManager is built with a second
        // argument of true, and getDatabase is called without openDatabase.
        String tStr = etEmail.getText().toString();
        String tPwd = etPwd.getText().toString();
        if(tStr.trim().length()<1 )
        {
            clsCommon.ShowMsg(this,"请输入电子邮箱。",true);
        }else if(tPwd.trim().length()<1 ) {
            clsCommon.ShowMsg(this, "请输入密码。", true);
        } else {
            try {
                DBManager tDB = new DBManager(this,true);
                SQLiteDatabase ttdb = tDB.getDatabase();
                //检查邮箱和密码是否匹配
                String sql = "select * from userdata where email=? and password=?";
                int iCount=0;
                Cursor cur = ttdb.rawQuery(sql, new String[]{tStr, tPwd});
                if (cur!=null) {
                    iCount = cur.getCount();
                    if (iCount <= 0) {
                        cur.close();
                        tDB.closeDatabase();
                        clsCommon.ShowMsg(this, "邮箱或密码错误！", true);
                        return;
                    }
                    //登陆成功
                    cur.close();
                    clsCommon.ShowMsg(this, "登录成功！", false);
                    // finish only schedules the close, so the cursor and database lines after this
                    // block still run.
                    finish();
                }
                cur.close();
                tDB.closeDatabase();
            } catch (Exception Ex) {
                clsCommon.ShowMsg(this, "Error:" + Ex.getMessage(), true);
            }
        }
    }

    /**
     * Inflates menu_login; only settings is handled, returning true with no action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
