/*
 * Builds a debug screen that shows the SDK version from the stark library's build config and the
 * version of the H5 bundle kept in the app-private "portal" directory. onCreate inflates the
 * data-bound layout and installs its toolbar. It then creates the summary presenter over the
 * activity lifecycle and root view, and fills a view model that it hands to the binding.
 */
package com.valratix.android.sovereign.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valratix.android.sovereign.R;
import com.valratix.android.sovereign.databinding.ActivitySovereignDebugBinding;
import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5ResourceBundle;
import com.valratix.android.sovereign.ui.SovBaseActivity;
import com.valratix.android.sovereign.ui.presenter.SovereignSummaryPresenter;
import com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel;
import com.valratix.android.stark.BuildConfig;

/**
 * Sovereign 调试页面：显示 SDK 版本和已安装的 H5 包版本
 */
public class SovereignDebugActivity extends SovBaseActivity {

    private ActivitySovereignDebugBinding binding;

    private SovereignSummaryPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sovereign_debug);
        setSupportActionBar(binding.toolbar);

        // The presenter takes the binding's root view, so it can only be created after
        // setContentView has produced the binding.
        presenter = new SovereignSummaryPresenter(this, getLifecycle(), binding.getRoot());

        // ResourceBundleUpdater 把 H5 包解压到 portal 文件夹
        H5ResourceBundle bundle = new H5ResourceBundle(getApplicationContext().getDir("portal", Context.MODE_PRIVATE));
        SovereignSummaryViewModel viewModel = new SovereignSummaryViewModel();
        viewModel.setSovSdkVersion(BuildConfig.VERSION_NAME);
        // The bundle version is read once here and copied into the view model; this method does
        // not refresh it later.
        viewModel.setBundleVersion(bundle.getBundleVersion());
        binding.setData(viewModel);
    }
}
