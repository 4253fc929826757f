/*
 * Checks one visited URL against WebProtectionService's blocker on a background thread. It tells
 * the static listener about the new page and brackets the check with mode 0 before and mode 1
 * after. For a blocked URL it writes a warning page to the app file "warn.html" and redirects the
 * given component to the service's redirect URL. Each block also updates the service's
 * lastBlockedUrl, lastBlockTime and enforcedUrl. In protection mode 0, the URL is stored in the
 * page cache and its id is built into the warning page's continue link.
 */
package com.lanretro.mobilesecurity.service;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

final class WebPageCheckThread extends Thread {

    private String url;
    private ComponentName component;
    private WebProtectionService service;

    public WebPageCheckThread(final WebProtectionService theService, final String theUrl,
            final ComponentName theComponent) {
        service = theService;
        url = theUrl;
        component = theComponent;
    }

    /**
     * Fills the static HTML template's placeholders and writes the result to the file; returns
     * false when opening or writing throws IOException, and then the caller does not redirect.
     */
    private boolean prepareWarnPage(final String domain, final long id) {
        FileOutputStream outputFile;
        try {
            String host = android.net.Uri.parse(domain).getHost();
            // The file is opened world-readable without append, so each block overwrites the
            // previous warning page.
            outputFile = service.context.openFileOutput("warn.html", Context.MODE_WORLD_READABLE);
            String showWarnPage;
            if (WebProtectionService.protectionMode == 0){
                // Mode 0 fills the detail, continue and report placeholders as well; for example,
                // cache id 7 makes the continue flag blankUrlPrefix followed by "7".
                showWarnPage = WebProtectionService.warnPageHtml.replace("%bad_site_domain%", host)
                        .replace("%bad_page_blocked%", WebProtectionService.warnPageTitle)
                        .replace("%blocked_reason%", WebProtectionService.warnPageMessage)
                        .replace("%exit_button_text%", WebProtectionService.exitButtonText)
                        .replace("%detail%", WebProtectionService.warnPageDetail)
                        .replace("%continue%", WebProtectionService.continueButtonText)
                        .replace("%continue_flag%", service.blankUrlPrefix + id)
                        .replace("%phish_detail%", "http://sitecheck.example/report/show?url="
                                + URLEncoder.encode(domain));
            } else {
                // In other modes only the domain, title, reason and exit text are filled, so the
                // detail and continue placeholders remain in the page.
                showWarnPage = WebProtectionService.warnPageHtml.replace("%bad_site_domain%", host)
                        .replace("%bad_page_blocked%", WebProtectionService.warnPageTitle)
                        .replace("%blocked_reason%", WebProtectionService.warnPageMessage)
                        .replace("%exit_button_text%", WebProtectionService.exitButtonText);
            }

            // Both modes point the home page placeholder at the service's exitUrl.
            showWarnPage = showWarnPage.replace("%home_page%", service.exitUrl);

            // getBytes encodes the page with the platform default charset.
            outputFile.write(showWarnPage.getBytes());
            outputFile.flush();
            outputFile.close();
            return true;
        } catch (IOException ie) {
            Log.e("WebProtectionService", "Can't prepareWarnPage !!!", ie);
            return false;
        }
    }

    public final void run() {
        // The static listener is checked for null before each call.
        if (WebProtectionService.listener != null) {
            WebProtectionService.listener.onNewPage(this.url);
        }
        if (WebProtectionService.listener != null) {
            WebProtectionService.listener.onModeChanged(0);
        }
        // A true result from checkUrl means the URL is blocked under the service's current
        // strategy.
        if (service.blocker.checkUrl(service.strategy, this.url)) {
            service.lastBlockedUrl = this.url;
            service.lastBlockTime = System.currentTimeMillis();
            // The id stays 0 outside mode 0, because only mode 0 caches the page.
            long id = 0;
            if (WebProtectionService.protectionMode == 0){
                id = service.pageCache.add(this.url);
            }
            if (prepareWarnPage(this.url, id)) {
                // Clears enforcedUrl when it holds the URL that has just been blocked.
                if (service.enforcedUrl.equals(this.url)) {
                    service.enforcedUrl = "";
                }
                // The redirect and the onMessage notice only happen after the warning page has
                // been written.
                service.redirectToUrl(service.redirectUrl, component);
                if (WebProtectionService.listener != null) {
                    WebProtectionService.listener.onMessage(this.url);
                }
            }
        } else {
            Log.d("WebProtectionService", "This page is SAFETY.");
        }
        // Mode 1 is sent at the end whether or not the page was blocked.
        if (WebProtectionService.listener != null) {
            WebProtectionService.listener.onModeChanged(1);
        }
    }
}
