/*
 * Shows a searchable list of phone models for the brand passed in the Intent and returns to the
 * caller once one is picked. onCreate reads the brand id, sets up the title bar and views, then
 * starts a task whose result step copies the model list held in CacheManager into allModels and
 * displays it. Each edit of the search box rebuilds filteredModels with a case-insensitive
 * substring match and installs a new adapter; an empty box shows the full list again. Tapping a
 * row tags the model with brandId, saves it through CacheManager, clears the cached list and
 * finishes with RESULT_OK; back and the title bar's left button instead offer to close all
 * activities.
 */
package com.project.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.app.base.ActivityStack;
import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.model.Model;
import com.project.app.ui.adapter.ModelAdapter;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 手机型号列表界面
 */
public class PhoneChooseActivity extends BaseActivity
{
  /** 列表 */
  private ListView listView;

  /** 搜索框 */
  private EditText searchInput;

  /** 空列表 */
  private TextView emptyView;

  /** 所有机型列表 */
  private List<Model> allModels = new ArrayList<Model>();

  /** 过滤后的机型列表 */
  private List<Model> filteredModels;

  /** 型号适配器 */
  private ModelAdapter adapter;

  /** 品牌id */
  private String brandId;

  /**
   * initViews must precede loadModels, because the task's result step calls showAllModels, which
   * needs listView.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_phone_choose);
    readBrandId();
    initTitleBar();
    initViews();
    loadModels();
  }

  /** 读取手机品牌ID */
  private void readBrandId()
  {
    Intent intent = this.getIntent();
    // brandId is null when the caller sent no "brandid" extra, and a picked model is then tagged
    // with null.
    brandId = intent.getStringExtra("brandid");
  }

  /** 初始化界面 */
  private void initViews()
  {
    // 列表
    listView = (ListView) findViewById(R.id.lv_modellist);
    // 搜索框
    searchInput = (EditText) findViewById(R.id.et_model);
    // 为空
    emptyView = (TextView) findViewById(R.id.txt_no_data);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The item comes from whichever adapter is currently set, so position indexes the list
        // being shown, full or filtered.
        Model item = (Model) parent.getAdapter().getItem(position);
        item.setBrandId(brandId);
        // 手机型号
        CacheManager.getInstance().savePhoneInfo(app, item);
        // Dropping the cached list after the pick means a later load of this screen finds null and
        // shows an empty list unless the cache is refilled.
        CacheManager.getInstance().phoneList = null;
        Intent intent = new Intent();
        // The result Intent carries no data; the caller learns only RESULT_OK, and the chosen
        // model is available through CacheManager.
        setResult(RESULT_OK, intent);
        finish();
      }

    });

    searchInput.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        // Trimmed, so typing only spaces counts as an empty search and restores the full list.
        String keyString = searchInput.getText().toString().trim();

        // A fresh list on every edit, so the adapter built for the previous search keeps its own
        // list untouched.
        filteredModels = new ArrayList<Model>();

        if(keyString.length() == 0)
        {
          showAllModels();
          listView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
        }
        else
        {
          // Before the load task has finished, or when the cache held no list, nothing matches.
          for(int i = 0; i < allModels.size(); i++)
          {
            // Both sides are upper-cased, so key "note" matches a model named " Model Note 2 "
            // because "MODEL NOTE 2" contains "NOTE".
            if(allModels.get(i).getModelName().trim().toUpperCase().contains(keyString.toUpperCase()))
            {
              filteredModels.add(allModels.get(i));
            }
          }

          showFilteredModels();
          adapter.notifyDataSetChanged();

          listView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);

        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    });
  }

  /** 显示所有的机型 */
  private void showAllModels()
  {
    // A new adapter is built on each call instead of updating the old one, so the list view is
    // reset each time.
    adapter = new ModelAdapter(this, allModels);
    listView.setAdapter(adapter);
  }

  /** 显示搜索结果 */
  private void showFilteredModels()
  {
    adapter = new ModelAdapter(this, filteredModels);
    listView.setAdapter(adapter);
  }

  /** 加载型号列表 */
  private void loadModels()
  {
    // doInBackground only returns a new empty Message; the actual read of the model list happens
    // in onPostExecute on the main thread.
    AsyncTask<Void, Integer, Message> task = new AsyncTask<Void, Integer, Message>()
    {
      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
      }

      @Override
      protected Message doInBackground(Void... params)
      {
        return createMessage(params);
      }

      private Message createMessage(Void... params)
      {
        Message msg = new Message();

        return msg;
      }

      @Override
      protected void onPostExecute(Message msg)
      {
        handleResult(msg);
      }

      private void handleResult(Message msg)
      {
        // handleResult is a member of the anonymous AsyncTask, so super here is
        // AsyncTask.onPostExecute.
        super.onPostExecute(msg);
        // Skips touching the list view when the screen is already closing.
        if(isFinishing())
        {
          return;
        }

        // When the cache holds no list, allModels keeps its initial empty list and every search
        // finds nothing.
        if(CacheManager.getInstance().phoneList != null)
        {
          // Plain assignment: allModels now refers to the same list object as the cache, so
          // nulling phoneList later only drops the cache's reference.
          allModels = CacheManager.getInstance().phoneList;
          showAllModels();
        }
      }
    };

    task.execute();
  }

  /** 初始化标题栏 */
  private void initTitleBar()
  {
    TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
    bar.setBackgroundColor(this.getResources().getColor(R.color.title_nav_bg));
    bar.setLeftImageResource(R.mipmap.btn_po_left);
    bar.setLeftTextColor(Color.WHITE);
    bar.setLeftClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        showExitDialog();
      }

    });

    bar.setTitle(R.string.model_check_name);
    bar.setTitleColor(Color.WHITE);
    bar.setSubTitleColor(Color.WHITE);
    bar.setDividerColor(this.getResources().getColor(R.color.transparent));
  }

  /** 显示退出对话框 */
  private void showExitDialog()
  {
    // show() is called before the window content is replaced, because AlertDialog installs its own
    // layout when first shown and would overwrite content set earlier.
    AlertDialog confirmDialog = new AlertDialog.Builder(PhoneChooseActivity.this).create();
    confirmDialog.show();
    confirmDialog.setCanceledOnTouchOutside(false);

    Window window = confirmDialog.getWindow();
    window.setContentView(R.layout.common_sure_cancle_dialog);

    TextView content = (TextView) window.findViewById(R.id.tv_set);
    // Warns that going back without choosing a model closes the program.
    content.setText("您没有选择机型，返回将关闭程序，您确定关闭吗？");

    TextView cancleView = (TextView) window.findViewById(R.id.tv_cancel);
    TextView okView = (TextView) window.findViewById(R.id.tv_ok);
    cancleView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Cancel only closes the dialog; the user stays on this screen.
        confirmDialog.cancel();
      }
    });

    okView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Confirm passes this activity to ActivityStack.finishAll, then closes the dialog.
        ActivityStack.getInstance().finishAll(PhoneChooseActivity.this);
        confirmDialog.dismiss();
      }
    });
  }

  /**
   * 返回键
   */
  @Override
  public void onBackPressed()
  {
    // Back never finishes this screen directly; it shows the same confirmation as the title bar's
    // left button.
    showExitDialog();
  }

  @Override
  public void onClick(View view)
  {
    // Only the default case exists; the list, search box and dialog buttons use their own
    // listeners.
    switch(view.getId())
    {
      default:
        break;
    }
  }
}
