/*
 * A "more" screen with two rows: one clears the image loader's disc cache and the other opens
 * CompanyActivity. initViews binds both rows to onClick, which picks the action by view id.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout more_cleancache_rela, more_company_rela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more);
        this.initViews();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_cleancache_rela:// 清理缓存
                // When the loader does not exist the clear is skipped, but the cleaned message is
                // shown either way.
                if(BaseApplication.imageLoader!=null)
                {
                    BaseApplication.imageLoader.clearDiscCache();
                }
                ShowToastCenterUtil.showToast(this, getString(R.string.cleaned));
                break;
            // Opens the company page on top of this screen.
            case R.id.more_company_rela:
                Intent intent = new Intent(this, CompanyActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean initViews() {
        more_cleancache_rela = (RelativeLayout) findViewById(R.id.more_cleancache_rela);
        more_company_rela = (RelativeLayout) findViewById(R.id.more_company_rela);
        more_cleancache_rela.setOnClickListener(this);
        more_company_rela.setOnClickListener(this);
        return false;
    }
}
