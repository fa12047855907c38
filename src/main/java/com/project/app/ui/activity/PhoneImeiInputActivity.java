/*
 * Accepts an IMEI or MEID number, checks its form, stores it in the app cache and moves on to the
 * next check screen. ButterKnife fills the title bar, while the input, next and settings views are
 * looked up directly and send clicks to onClick. Next uses lastImei when it is non-empty and
 * otherwise validates the typed text. The other button opens the system settings screen.
 */
package com.project.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.app.base.BaseActivity;
import com.project.app.base.PhoneNavigator;
import com.project.app.tools.util.StringUtils;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneImeiInputActivity extends BaseActivity
{
  /** IMEI框 */
  private EditText imeiInput;

  /** 前往IMEI详情 */
  private TextView goImeiInfoView;

  /** 下一步 */
  private TextView nextView;

  /**
   * Cache key under which every accepted number is stored, whether it is an IMEI or a MEID.
   */
  private String imeiCodeKey = "imeicode";

  /** 预设的IMEI，为空时读取输入框 */
  private String lastImei = "";

  @BindView(R.id.title_bar)
  TitleBar titleBar;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_phone_imei_input);
    // Binding must come before initTitleBar, which uses the titleBar field this call fills in.
    ButterKnife.bind(this);
    initTitleBar();
    initViews();
  }

  private void initTitleBar()
  {
    titleBar.setBackgroundColor(this.getResources().getColor(R.color.bar_bg));
    titleBar.setLeftImageResource(R.mipmap.btn_po_left);
    titleBar.setLeftTextColor(this.getResources().getColor(R.color.check_bg));
    titleBar.setLeftClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        finish();// 退出界面
      }

    });

    titleBar.setTitle("输入IMEI号");
    titleBar.setTitleColor(Color.WHITE);
    titleBar.setSubTitleColor(Color.WHITE);
    titleBar.setActionTextColor(Color.WHITE);
    titleBar.setDividerColor(this.getResources().getColor(R.color.transparent));
  }

  private void initViews()
  {
    goImeiInfoView = (TextView) findViewById(R.id.txtGoImeiInfo);
    imeiInput = (EditText) findViewById(R.id.txtImeiOrMeid);
    nextView = (TextView) findViewById(R.id.txtNext);
    // Both views use this activity as listener, so their clicks arrive at onClick below.
    nextView.setOnClickListener(this);
    goImeiInfoView.setOnClickListener(this);
  }

  /** 保存IMEI信息 */
  private void saveImei(String imeiInfo)
  {
    // Nothing is stored when StringUtils.isEmpty reports the value empty.
    if(!StringUtils.isEmpty(imeiInfo))
    {
      // 以A开头的视为MEID，另行保存
      if(imeiInfo.startsWith("A") || imeiInfo.startsWith("a"))
      {
        app.putCachedValue("meid", imeiInfo);
      }

      // Stored under the main key in every non-empty case, so a MEID ends up under both "meid" and
      // this key.
      app.putCachedValue(imeiCodeKey, imeiInfo);
    }
  }

  @Override
  public void onClick(View view)
  {
    switch(view.getId())
    {
      case R.id.txtNext:
        // A non-empty preset skips all validation and is saved as given.
        if(StringUtils.isEmpty(lastImei))
        {
          String imeiText = imeiInput.getText().toString();
          if(StringUtils.isEmpty(imeiText))
          {
            showMessageDialog("IMEI/MEID号不能空");
            return;
          }
          // Trimming comes after the empty check, so input of only spaces passes that check and
          // then fails the length pattern.
          imeiText = imeiText.trim();
          // Requires 14 or 15 letters or digits; for example "00123456789012" has 14 and matches,
          // but the "00" prefix below still rejects it.
          Pattern imeiPattern = Pattern.compile("^[0-9a-zA-Z]{14,15}$");
          Matcher imeiMatcher = imeiPattern.matcher(imeiText);
          boolean isMatch = imeiMatcher.matches();
          if(imeiText.startsWith("00") || !isMatch)
          {
            showMessageDialog("IMEI/MEID输入不正确，请重新输入");
            return;
          }

          // Also rejects any number containing the run 123456789, such as "35123456789012", which
          // passes the pattern above.
          if(imeiText.startsWith("0000") || imeiText.contains("123456789"))
          {
            showMessageDialog("IMEI/MEID输入不正确，请重新输入");
            return;
          }

          saveImei(imeiText);
        }
        else
        {
          saveImei(lastImei);
        }
        // Both branches save before navigating, so the next screen can read the cached number.
        PhoneNavigator.openCheckNext(this, null);
        break;

      case R.id.txtGoImeiInfo:
        // Opens the general system Settings screen, not a specific IMEI page.
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        break;

      default:
        break;
    }
  }
}
