/*
 * Keeps an unpacked H5 resource bundle in the app's private "portal" directory in step with the
 * packaged assets and a remote update manifest. upgradeBundle throttles itself, then runs an
 * RxJava chain on the io scheduler. The chain first makes sure an unpacked bundle exists and is
 * not older than the assets copy, then fetches the manifest and lets checkNeedUpdate compare
 * checksums. When an update is needed, wfUpdate downloads a binary patch or the whole archive,
 * checks its MD5, unpacks it and records it as the new benchmark in shared preferences. The steps
 * share the updateManifestModel, resourceBundle and bundleManifestChecksum fields, and callbacks
 * are posted to the UI thread.
 */
package com.valratix.android.sovereign.modules.hotpatch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Supplier;
import com.valratix.android.foundation.gears.FsPatcher;
import com.valratix.android.sovereign.SovInitializer;
import com.valratix.android.sovereign.modules.hotpatch.bean.ResourceBundleManifestModel;
import com.valratix.android.sovereign.modules.hotpatch.bean.UpdateManifestModel;
import com.valratix.android.sovereign.modules.hotpatch.bundle.AbsBundleArchive;
import com.valratix.android.sovereign.modules.hotpatch.bundle.IResourceBundle;
import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5BundleArchive;
import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5ResourceBundle;
import com.valratix.android.sovereign.modules.hotpatch.http.SovRequestHelper;
import com.valratix.android.sovereign.utils.SovSharedPreferenceUtil;
import com.valratix.android.sovereign.utils.SovZipUtil;
import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.FsXandarConfiguration;
import com.valratix.android.stark.exception.FsException;
import com.valratix.android.stark.utils.FileUtil;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.MD5Util;
import com.valratix.android.stark.utils.UiHandlerUtil;
import com.valratix.android.stark.utils.VersionUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.lingala.zip4j.exception.ZipException;

/**
 * Owns the running check subscription, so callers should call close when done to stop a pending
 * download.
 */
public class ResourceBundleUpdater implements Closeable {

    private static final String TAG = "SOVEREIGN.ResourceBundleUpdater";
    /**
     * Preference key for the path of the archive last unpacked, which is the base for the next
     * patch and for a reinstall.
     */
    private static final String SP_KEY_PORTAL_BENCHMARK = "SOVEREIGN.portal-benchmark";
    /**
     * Preference key for that archive's expected MD5; getBenchmark reuses the stored file only if
     * its actual MD5 matches this value.
     */
    private static final String SP_KEY_PORTAL_BENCHMARK_CHECKSUM = "SOVEREIGN.portal-benchmark-checksum";

    /**
     * Holds at most the latest upgrade chain: upgradeBundle clears it before adding a new one, and
     * close disposes it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;

    private IResourceBundleStateChangeCallback resourceBundleCallback;
    /**
     * Written by wfCheckUpdate's doOnNext and read later by the download steps in the same chain.
     */
    private UpdateManifestModel updateManifestModel;
    /**
     * Checksum last announced to the callback; raiseBundleStateChangedEvent compares against it to
     * drop repeat events, and clearBundleFolder resets it to null.
     */
    private AtomicReference<String> bundleManifestChecksum = new AtomicReference<>();
    /**
     * Created lazily by initLocation over the portal directory and kept for the updater's
     * lifetime.
     */
    private IResourceBundle resourceBundle;
    private BundlePatchConfig bundlePatchConfig;
    // 0 means no check has run yet, so the first call is never throttled
    private AtomicLong lastUpgradeCheckTime = new AtomicLong(0L);
    private SovRequestHelper sovRequestHelper;

    public ResourceBundleUpdater(Context context) {
        this.context = context;
        this.bundlePatchConfig = BundlePatchConfig.getDefaultConfig();
        this.sovRequestHelper = new SovRequestHelper(bundlePatchConfig);
    }

    public ResourceBundleUpdater(Context context, BundlePatchConfig bundlePatchConfig) {
        this.context = context;
        // Non-debug builds ignore the passed config and use the default one.
        this.bundlePatchConfig = FsFoundationInitializer.isDebug() ? bundlePatchConfig : BundlePatchConfig.getDefaultConfig();
        this.sovRequestHelper = new SovRequestHelper(this.bundlePatchConfig);
    }

    public void setResourceBundleCallback(IResourceBundleStateChangeCallback resourceBundleCallback) {
        this.resourceBundleCallback = resourceBundleCallback;
    }

    /**
     * Has effect only in debug builds; the request helper is rebuilt because it is built from the
     * config.
     */
    public void setBundlePatchConfig(BundlePatchConfig bundlePatchConfig) {
        if (FsFoundationInitializer.isDebug()) {
            this.bundlePatchConfig = bundlePatchConfig;
            this.sovRequestHelper = new SovRequestHelper(bundlePatchConfig);
        }
    }

    /**
     * Announces the bundle only when a manifest exists, its checksum is non-empty and it differs,
     * ignoring case, from the last one announced. Example: stored null and bundle "AB12" fires the
     * callback and stores "AB12"; a later call that sees "ab12" returns without firing.
     */
    private void raiseBundleStateChangedEvent(final boolean isUpdated) {
        FsLogUtil.info(TAG, "raiseBundleStateChangedEvent: {}", isUpdated);
        String prevChecksum = bundleManifestChecksum.get();
        if (resourceBundle == null || !resourceBundle.isBundleManifestExisted()) {
            return;
        }
        String lastChecksum = resourceBundle.getBundleManifestChecksum();
        if (Strings.isNullOrEmpty(lastChecksum) || lastChecksum.equalsIgnoreCase(prevChecksum)) {
            return;
        }
        FsLogUtil.debug(TAG, "{} vs {}", prevChecksum, lastChecksum);
        if (this.resourceBundleCallback != null) {
            // The lambda runs later on the UI thread, so it reads the version and entry file as
            // they are at that moment, not as they were during the check.
            UiHandlerUtil.runOnUiThread(() -> {
                String version = this.resourceBundle.getBundleVersion();
                if (isUpdated) {
                    this.resourceBundleCallback.onBundleUpdated(this.resourceBundle.getBundleEntryFile(), version);
                } else {
                    this.resourceBundleCallback.onBundleInitialized(this.resourceBundle.getBundleEntryFile(), version);
                }
            });
        }
        // Stored even when no callback is set, so a callback registered later is not told about
        // this checksum.
        bundleManifestChecksum.set(lastChecksum);
    }

    private void raiseBundlePreUpdateEvent() {
        FsLogUtil.info(TAG, "raiseBundlePreUpdateEvent");
        Optional.ofNullable(this.resourceBundleCallback).executeIfPresent(
                c -> UiHandlerUtil.runOnUiThread(c::onBundlePreUpdate));
    }

    /**
     * Any exception is caught and turned into false; upgradeBundle ignores the result, so the
     * chain always goes on to wfCheckUpdate.
     */
    private boolean wfCheckAssetsBundle() {
        boolean ret = true;
        try {
            FsLogUtil.info(TAG, "wfCheckAssetsBundle..");
            initLocation();
            resourceBundle.reload();
            // Reads the manifest packaged in assets; if it parses to null while an unpacked bundle
            // exists, nothing is changed.
            byte[] data = FileUtil.assetsFileToBytes(this.context, new File("portal.manifest"));
            ResourceBundleManifestModel assetManifest =
                    JSON.parseObject(data, ResourceBundleManifestModel.class);

            if (resourceBundle.isBundleManifestExisted()) {
                if (assetManifest != null) {
                    FsLogUtil.info(TAG, "resourceBundle Version:{}, assetsBundle Version:{}",
                            resourceBundle.getResourceBundleManifestModel().version,
                            assetManifest.version);
                    // A result of -1 is taken as the unpacked bundle being older than the assets
                    // copy, which wipes the portal and download cache folders and reinstalls
                    // through initBundle.
                    if (VersionUtil.compareVersions(
                            resourceBundle.getResourceBundleManifestModel().version,
                            assetManifest.version) == -1) {
                        FsLogUtil.info(TAG,
                                "Resource bundle version:{} is older than assets bundleVersion:{}..", resourceBundle.getResourceBundleManifestModel().version,
                                assetManifest.version);
                        this.clearBundleFolder();
                        this.clearDownloadCacheFolder();
                        initBundle();
                    } else {
                        FsLogUtil.info(TAG, "Resource bundle version:{}",
                                resourceBundle.getResourceBundleManifestModel().version);
                    }
                }
            } else {
                FsLogUtil.info(TAG, "Resource bundle is not existed, init resource bundle");
                // With no unpacked manifest, the bundle is installed from the benchmark archive,
                // or from assets if none is stored.
                initBundle();
            }
        } catch (Exception e) {
            FsLogUtil.warn(TAG, "wfCheckAssetsBundle FAILED, {}", e.toString());
            ret = false;
        }
        return ret;
    }

    /**
     * Calls getPortalCacheLocation too, so the cache directory exists before any download. If this
     * fails, the error is only logged and resourceBundle can stay null.
     */
    private void initLocation() {
        try {
            final File portalLoc = getPortalLocation();
            final File cacheLoc = getPortalCacheLocation();
            FsLogUtil.debug(TAG, "portal location:{}", portalLoc);
            FsLogUtil.debug(TAG, "cache location:{}", cacheLoc);
            resourceBundle = Optional.ofNullable(this.resourceBundle)
                    .orElseGet(() -> new H5ResourceBundle(portalLoc));
        } catch (Exception e) {
            FsLogUtil.error(TAG, "init folders failed: {}", e, this.toString());
        }
    }

    /**
     * Throttled by the configured interval in seconds. Example: 300 s gives 300000 ms, so a call
     * 120000 ms after the last check logs and returns.
     */
    public synchronized void upgradeBundle() {

        final long now = System.currentTimeMillis();
        final long interval = now - lastUpgradeCheckTime.get();
        final long configuredCheckInterval = TimeUnit.SECONDS.toMillis(
                FsXandarConfiguration.instance.getUpgradeCheckInterval());

        // skip when the last check was too recent
        if (interval < configuredCheckInterval) {
            FsLogUtil.info(TAG, "check interval: {} < {}, skip", interval, configuredCheckInterval);
            return;
        }

        // The time is stored before any work, so a check that later fails still counts against the
        // interval.
        lastUpgradeCheckTime.set(now);

        // Disposes any chain still running from an earlier call; clear leaves the composite usable
        // for the add below.
        this.compositeDisposable.clear();
        // Runs on the caller's thread, so resourceBundle is set before the lambdas below use it.
        initLocation();

        Disposable disposable = Observable.fromCallable(this::wfCheckAssetsBundle)
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> wfCheckUpdate())
                .subscribeOn(Schedulers.io())
                .flatMap(isNeedUpdate -> {
                    if (isNeedUpdate) {

                        FsLogUtil.debug(TAG, "Bundle package need update, execute wfUpdate()");
                        Optional.ofNullable(this.resourceBundleCallback).executeIfPresent(
                                c -> UiHandlerUtil.runOnUiThread(
                                        () -> c.onBundleNeedUpdate(updateManifestModel)));

                        // The downloaded file is replaced by the bundle's entry file. The
                        // subscriber raises an "updated" event either way, but checkNeedUpdate may
                        // already have stored the same checksum, in which case that event is
                        // dropped.
                        return wfUpdate().flatMap(archiveFile -> Observable.just(resourceBundle.getBundleEntryFile()));
                    } else {
                        FsLogUtil.debug(TAG, "Bundle package no need update");
                        return Observable.just(resourceBundle.getBundleEntryFile());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doFinally(() -> {
                    FsLogUtil.info(TAG, "hotPatch check done.");
                    Optional.ofNullable(this.resourceBundleCallback).executeIfPresent(
                            c -> UiHandlerUtil.runOnUiThread(c::onBundleCheckFinished));
                })
                .subscribe(
                        file -> raiseBundleStateChangedEvent(true),
                        throwable -> {
                            // updateManifestModel may be null or NIL here, depending on where the
                            // chain failed.
                            Optional.ofNullable(this.resourceBundleCallback)
                                    .executeIfPresent(c -> UiHandlerUtil.runOnUiThread(
                                            () -> c.onBundleUpdateFailed(updateManifestModel,
                                                    throwable)));
                            FsLogUtil.error(TAG, "upgrade bundle error:{}", throwable.toString());
                        });

        this.compositeDisposable.add(disposable);
    }

    /**
     * The pre-update event is raised when the download is subscribed, before any bytes arrive.
     */
    private Observable<File> wfUpdate() throws FsException {

        return wfDownload()
                .doOnSubscribe(
                        disposable -> raiseBundlePreUpdateEvent())
                .flatMap(file -> {
                    FsLogUtil.debug(TAG, "unzip archive:{} TO => {}", file.toString(),
                            getPortalLocation().toString());
                    H5BundleArchive archive = new H5BundleArchive(file);
                    archive.unarchive(getPortalLocation());

                    // The unpacked archive becomes the benchmark that later patches are applied
                    // to. Its checksum is taken from the manifest, not computed, and is an empty
                    // string when there is no model.
                    SovSharedPreferenceUtil.putString(this.context, SP_KEY_PORTAL_BENCHMARK,
                            file.toString());
                    SovSharedPreferenceUtil.putString(this.context,
                            SP_KEY_PORTAL_BENCHMARK_CHECKSUM, Strings.nullToEmpty(
                                    Optional.ofNullable(updateManifestModel)
                                            .orElse(UpdateManifestModel.NIL).bundleArchiveChecksum));
                    // Reloads so getBundleEntryFile and the checksum reflect the new files before
                    // upgradeBundle reads them.
                    resourceBundle.reload();
                    FsLogUtil.debug(TAG, "Bundle Entry => {}", resourceBundle.getBundleEntry());
                    return Observable.just(file);
                });
    }

    private Observable<Boolean> wfCheckUpdate() {
        //检测catch中是否存在资源Bundle，不存在则重新拷贝assets中的portal.zip
        FsLogUtil.debug(TAG, "workflow => CheckUpdate...");
        // A failed reinstall is only logged; the manifest request below still goes ahead.
        if (!resourceBundle.isBundleManifestExisted()) {
            try {
                initBundle();
                FsLogUtil.debug(TAG, "reload resource Bundle!");
                resourceBundle.reload();
            } catch (Exception e) {
                FsLogUtil.warn(TAG, "initBundle failed, {}", e.toString());
            }
        }

        // Captured before the request so the comparison uses the checksum of the bundle as it
        // stands now.
        final String bundleManifestChecksum = resourceBundle.getBundleManifestChecksum();

        FsLogUtil.debug(TAG, "Bundle manifest checksum:", bundleManifestChecksum);
        FsLogUtil.debug(TAG, "request bundle UpdateManifest!!");
        // Request errors are logged and replaced with NIL, so a failed request reaches
        // checkNeedUpdate as a normal item instead of ending the chain.
        Observable<UpdateManifestModel> ob = this.sovRequestHelper.requestUpdateManifest()
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> FsLogUtil.error(TAG, "{}",
                        Joiner.on("\n").join(throwable.getStackTrace())))
                .onErrorReturnItem(UpdateManifestModel.NIL)
                .doOnNext(data -> updateManifestModel = data);

        return ob.flatMap(data -> {
            FsLogUtil.debug(TAG, "api.getUpdateManifest is successed");
            return Observable.just(checkNeedUpdate(data, bundleManifestChecksum));
        });
    }

    /**
     * Resetting the stored checksum lets the next state event fire even if the reinstalled bundle
     * has the same checksum.
     */
    public void clearBundleFolder() {
        try {
            final File dir = getPortalLocation();
            FsLogUtil.debug(TAG, "clearBundleFolder: {}", dir.toString());
            FileUtil.deleteDir(dir, false);
            bundleManifestChecksum.set(null);
            FsLogUtil.info(TAG, "clearBundleFolder: {} finished.", dir.toString());
        } catch (Exception e) {
            FsLogUtil.warn(TAG, "clearBundleFolder failed, {}", e.toString());
        }
    }

    public void clearDownloadCacheFolder() {
        try {
            final File dir = getPortalCacheLocation();
            FsLogUtil.debug(TAG, "clearDownloadCacheFolder: {}", dir.toString());
            FileUtil.deleteDir(dir, false);
            FsLogUtil.info(TAG, "clearDownloadCacheFolder: {} finished.", dir.toString());
        } catch (Exception e) {
            FsLogUtil.warn(TAG, "clearDownloadCacheFolder failed, {}", e.toString());
        }
    }

    /**
     * Three cases. If the server sends no manifest checksum, no update is made and an invalid
     * local bundle is reinstalled. If the checksums differ, or the local one is empty, an update
     * is needed, but a valid local bundle is still announced first. If they match, an update is
     * needed only when the local bundle fails validation. Example: server "A1" with local "a1" and
     * a valid bundle gives false; local "B2" gives true.
     */
    private boolean checkNeedUpdate(UpdateManifestModel model, String bundleManifestChecksum) {
        FsLogUtil.debug(TAG, "checkNeedUpdate..",
                model == null ? "null" : model.bundleManifestChecksum,
                bundleManifestChecksum);

        // A null model is treated like NIL, so the branch below depends only on the checksum
        // fields.
        model = Optional.ofNullable(model).orElse(UpdateManifestModel.NIL);
        String manifestHash = model.bundleManifestChecksum;

        boolean ret = false;

        //若无需升级
        if (Strings.isNullOrEmpty(manifestHash)) {
            if (!resourceBundle.validateBundle()) {
                try {
                    initBundle();
                } catch (Exception e) {
                    FsLogUtil.warn(TAG, "{}", e.toString());
                }
            } else {
                FsLogUtil.info(TAG, "bundle is validated..");
            }
            raiseBundleStateChangedEvent(false);
        } else {
            // Case-insensitive, so hex checksums in upper or lower case match.
            ret = Strings.isNullOrEmpty(bundleManifestChecksum) || !bundleManifestChecksum
                    .equalsIgnoreCase(manifestHash);
            if (!ret) {
                ret = !resourceBundle.validateBundle();
                if (!ret) {
                    FsLogUtil.debug(TAG, "manifest OK, resource bundle validated! ");
                    raiseBundleStateChangedEvent(false);
                }
            } else {
                if (resourceBundle.validateBundle()) {
                    FsLogUtil.debug(TAG, "manifest checksum mismatch, resource bundle validated! ");
                    raiseBundleStateChangedEvent(false);
                }
            }
        }

        FsLogUtil.info(TAG, "checkNeedUpdate = {}", ret);
        // In debug builds, disabling patching through SovInitializer turns a needed update into no
        // update.
        if (FsFoundationInitializer.isDebug() && ret && !SovInitializer.isPatchEnabled(context)) {
            ret = false;
        }

        return ret;
    }

    /**
     * The throw happens while wfUpdate is called inside upgradeBundle's flatMap, so it reaches the
     * chain as an error. If getBenchmark throws, cache_portal/portal.zip is used instead; that
     * default file is built on every call.
     */
    private Observable<File> wfDownload() throws FsException {

        FsLogUtil.debug(TAG, "workflow => wfDownload..");
        if (updateManifestModel == null) {
            throw new FsException("更新清单对象为空，将不进行下载文件操作");
        }
        final File benchmark = Supplier.Util.safe(this::getBenchmark,
                new File(getPortalCacheLocation(), "portal.zip")).get();

        final H5BundleArchive bundleArchive = new H5BundleArchive(benchmark);
        final String sparkChecksum = bundleArchive.getChecksum();
        // With no checksum for the base archive there is nothing to patch, so the whole archive is
        // fetched. Otherwise any error in the patch path falls back to a full download.
        if (Strings.isNullOrEmpty(sparkChecksum)) {
            return wfDownloadEntireUrl(bundleArchive, sparkChecksum);
        } else {
            return wfDownloadPatch(bundleArchive, sparkChecksum)
                    .onErrorResumeNext(throwable -> {
                        FsLogUtil.warn(TAG, "wfDownloadPatch failed: {}", throwable.toString());
                        return wfDownloadEntireUrl(bundleArchive, sparkChecksum);
                    });
        }
    }

    /**
     * Downloads into the benchmark's own folder and file name, so the full archive takes the base
     * archive's place. sparkChecksum only selects the log message.
     */
    private Observable<File> wfDownloadEntireUrl(H5BundleArchive bundleArchive,
            String sparkChecksum) {
        FsLogUtil.debug(TAG, "workflow => wfDownloadEntireUrl");
        final String entireBundleUrl = getEntireBundleUrl(updateManifestModel);
        if (Strings.isNullOrEmpty(sparkChecksum)) {
            FsLogUtil.info(TAG, "spark is not existed, download entire:{}", entireBundleUrl);
        } else {
            FsLogUtil.info(TAG, "download entire:{}", entireBundleUrl);
        }

        final String archiveLocation = bundleArchive.getArchiveLocation().toString();
        final String archiveFileName = bundleArchive.getArchiveFileName();
        FsLogUtil.debug(TAG, "archive location:{}, fileName:{}", archiveLocation, archiveFileName);
        Observable<File> ob = this.sovRequestHelper
                .downloadFile(entireBundleUrl, archiveLocation, archiveFileName)
                .subscribeOn(Schedulers.io());

        return ob.flatMap(file -> {
            // A null file or an MD5 that differs from the manifest's archive checksum emits
            // FileUtil.INVALID_FILE instead of an error.
            if (file != null) {
                final String md5 = MD5Util.getFileMD5(file);
                FsLogUtil.debug(TAG, "md5 ACTUAL:{} EXPECTED:{}", md5,
                        updateManifestModel.bundleArchiveChecksum);
                if (md5.equalsIgnoreCase(updateManifestModel.bundleArchiveChecksum)) {
                    return Observable.just(file);
                }
            }
            return Observable.just(FileUtil.INVALID_FILE);
        });
    }

    /**
     * Fetches "<root>/<checksum>.patch", for example root/ab12.patch for checksum ab12, saved as
     * ab12.patch next to the base archive.
     */
    private Observable<File> wfDownloadPatch(H5BundleArchive bundleArchive, String sparkChecksum) {
        FsLogUtil.debug(TAG, "workflow => wfDownloadPatch..");
        final String patchUrl = getPatchUrl(updateManifestModel, sparkChecksum);
        FsLogUtil.info(TAG, "spark is existed, download patch:{}", patchUrl);

        final String patchFolder = bundleArchive.getArchiveLocation().toString();
        final String patchFileName = sparkChecksum + ".patch";
        Observable<File> ob = this.sovRequestHelper
                .downloadFile(patchUrl, patchFolder, patchFileName)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());

        return ob.flatMap(file -> {
            File f = patchFile(bundleArchive, file);
            final String md5 = MD5Util.getFileMD5(f);
            FsLogUtil.debug(TAG, "md5 ACTUAL:{} EXPECTED:{}", md5,
                    updateManifestModel.bundleArchiveChecksum);
            // A mismatch throws, which wfDownload's onErrorResumeNext turns into a full download.
            if (md5.equalsIgnoreCase(updateManifestModel.bundleArchiveChecksum)) {
                return Observable.just(f);
            } else {
                throw new FsException("patch failed");
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Applies the patch to the base archive, writing cache_portal/portal-patched.zip. Success
     * requires a zero return from FsPatcher and an MD5 equal to the manifest's archive checksum.
     * On success the old archive and the patch are deleted.
     */
    private File patchFile(AbsBundleArchive bundleArchive, File patchFile) {
        File f = new File(getPortalCacheLocation(), "portal-patched.zip");

        final long beginTime = System.currentTimeMillis();
        int ret = FsPatcher.patch(bundleArchive.getArchiveFile(), patchFile, f);
        FsLogUtil.debug(TAG, "patch time => {} ms", System.currentTimeMillis() - beginTime);
        FsLogUtil.info(TAG, "starting patch => {} result:{}", f.toString(), ret);
        if (ret == 0
                && MD5Util.getFileMD5(f).equalsIgnoreCase(updateManifestModel.bundleArchiveChecksum)) {
            // the kept archive may be portal-patched.zip itself: keep the patched file
            if (!f.equals(bundleArchive.getArchiveFile())) {
                bundleArchive.getArchiveFile().delete();
            }
            patchFile.delete();
            return f;
        } else {
            // wfDownloadPatch then repeats its MD5 check on this value to decide whether to throw.
            return FileUtil.INVALID_FILE;
        }
    }

    /**
     * Gives an empty string when the model is null or has no full-archive URL.
     */
    private static String getEntireBundleUrl(UpdateManifestModel model) {
        final String url;
        if (model != null && !Strings.isNullOrEmpty(model.entireBundleURL)) {
            url = model.entireBundleURL;
        } else {
            url = "";
        }

        return url;
    }

    /**
     * Joins the patch root and "<checksum>.patch" with "/"; gives an empty string when the model
     * or its root is missing.
     */
    private static String getPatchUrl(UpdateManifestModel model, String sparkChecksum) {
        final String url;
        if (model != null && !Strings.isNullOrEmpty(model.patchRootURL)) {
            url = Joiner.on("/")
                    .join(model.patchRootURL, sparkChecksum + ".patch");
            FsLogUtil.debug(TAG, "patch URL=> {}", url);
        } else {
            url = "";
        }

        return url;
    }

    /**
     * Unzips the benchmark archive over the portal directory, reloads and announces the bundle as
     * initialized. Only ZipException is wrapped in FsException; other exceptions pass through
     * unchanged.
     */
    private void initBundle() throws FsException {
        try {
            FsLogUtil.info(TAG, "init Resource Bundle..");
            final File portalZip = getBenchmark();
            FsLogUtil.debug(TAG, "file has copied: {}", portalZip.toString());
            FsLogUtil.debug(TAG, "unpack bundle archive to: {}", getPortalLocation().toString());
            SovZipUtil.unzip(portalZip, getPortalLocation().toString());
            FsLogUtil.info(TAG, "reset bundle.. done!");

            resourceBundle.reload();
            raiseBundleStateChangedEvent(false);
        } catch (ZipException e) {
            throw new FsException(e);
        }
    }

    /**
     * Returns the stored benchmark only if its actual MD5 is non-empty and equals the stored
     * checksum. Otherwise portal.zip is copied from assets into the cache folder and its path and
     * MD5 are stored.
     */
    private File getBenchmark() throws FsException {
        String benchmark = SovSharedPreferenceUtil.getString(this.context, SP_KEY_PORTAL_BENCHMARK, "");
        String benchmarkChecksum = SovSharedPreferenceUtil.getString(this.context, SP_KEY_PORTAL_BENCHMARK_CHECKSUM, "");

        final File fBenchmark = new File(benchmark);

        String benchmarkChecksumActual = MD5Util.getFileMD5(fBenchmark);
        if (!Strings.isNullOrEmpty(benchmarkChecksumActual) && benchmarkChecksumActual.equalsIgnoreCase(benchmarkChecksum)) {
            return fBenchmark;
        }

        final File f = FileUtil
                .copyFileFromAssets(this.context, "portal.zip", getPortalCacheLocation().toString());

        FsLogUtil.debug(TAG, "assets file has copied to: {}", f.toString());

        String checksum = MD5Util.getFileMD5(f);

        SovSharedPreferenceUtil.putString(this.context, SP_KEY_PORTAL_BENCHMARK_CHECKSUM, checksum);
        SovSharedPreferenceUtil.putString(this.context, SP_KEY_PORTAL_BENCHMARK, f.toString());

        return f;
    }

    /**
     * getDir creates the app-private directory if it does not exist yet.
     */
    private File getPortalLocation() {
        return this.context.getApplicationContext().getDir("portal", Context.MODE_PRIVATE);
    }

    /**
     * Makes sure cache_portal is a directory: it is created when missing, and a plain file at that
     * path is deleted and replaced by a directory.
     */
    private File getPortalCacheLocation() {
        final File cache = this.context.getApplicationContext().getCacheDir();
        final File portalCache = new File(cache, "cache_portal");
        if (!portalCache.exists()) {
            portalCache.mkdirs();
        } else if (portalCache.isFile()) {
            portalCache.delete();
            portalCache.mkdirs();
        }

        return portalCache;
    }

    @Override
    public void close() {
        // After dispose, any disposable added to the composite is disposed at once, so a later
        // upgradeBundle call cannot run its chain.
        this.compositeDisposable.dispose();
    }
}
