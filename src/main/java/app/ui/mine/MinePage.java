/*
 * Builds the account screen: a header with two tappable counters for tickets the user reported and
 * tickets the user repairs, above a grouped table of user details, app actions and a logout row.
 * The fragment is its own table delegate and data source, so the section, row, cell-type, create
 * and configure methods must all agree on the same three-section shape. Counter values are fetched
 * each time the page starts and written into the header labels created in setupLayout. Selecting a
 * row either compares versions and offers an APK download and install, opens the privacy page, or
 * confirms and performs logout.
 */
package app.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;

import app.common.UpdateChecker;
import app.http.api.BaseHttpApi;
import app.http.api.HttpUtils;
import app.http.api.task.TaskApi;
import app.http.api.ticket.RepairTicketApi;
import app.http.api.weather.WeatherApi;
import app.sop.title.SopTitleView;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.ui.layout.DpConstraintSet;
import app.ui.progress.LoadingDialog;
import app.ui.screen.ThemedFragment;
import app.ui.theme.ThemeColors;

import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Config.GetConfigReq;
import com.gardevex.oampt.http.models.Config.GetConfigRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairCount.RepairTicketRepairCountReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairCount.RepairTicketRepairCountRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReportCount.RepairTicketReportCountReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReportCount.RepairTicketReportCountRes;
import com.gardevex.oampt.http.models.User.UserLogout.UserLogoutReq;
import com.gardevex.oampt.http.models.User.UserLogout.UserLogoutRes;
import com.gardevex.oampt.managers.User.UserManager;
import com.gardevex.oampt.pages.Login.LoginPage;
import com.gardevex.oampt.pages.RepairTicketList.RepairTicketListPage;
import com.gardevex.oampt.pages.Web.WebPage;

public class MinePage extends ThemedFragment implements TKTableView.Delegate, TKTableView.DataSource {
    /**
     * Shared constraint set inherited from the base fragment. Every block below clones one
     * container into it, edits, then applies. The clone must come before that container's edits,
     * or constraints left over from the previous container would be applied instead.
     */
    private final DpConstraintSet cs = constraintSet;
    /**
     * Kept as fields so onStart can overwrite the count text once the server responds; both show
     * "0" until then.
     */
    public TKLabel reportCountLabel;
    public TKLabel repairCountLabel;

    @Override
    public void setupLayout() {
        super.setupLayout();
        navigationBar.setTitle("我的");

        TKView headerView = new TKView(getContext());

        TKControl reportControl = new TKControl(getContext());
        TKLabel reportTextLabel = new TKLabel(getContext());
        reportCountLabel = new TKLabel(getContext());
        // Tapping anywhere in this counter block opens the list of tickets the current user
        // reported.
        reportControl.addEventHandler(this, this::openReportTickets, ControlEvent.TouchUpInside);
        reportControl.addView(reportTextLabel);
        reportControl.addView(reportCountLabel);

        cs.clone(reportControl);
        {
            reportCountLabel.setText("0");
            reportCountLabel.setFont(DimensionValue.bold(30.0F));
            reportCountLabel.setTextColor(ThemeColors.BLACK);

            cs.alignTop(reportCountLabel.getId(), 0, 0, false);
            cs.centerHorizontally(reportCountLabel.getId(), 0);
            cs.above(reportCountLabel.getId(), reportTextLabel.getId(), 2);
            // The count label heads a packed vertical chain that ends at the text label, so the
            // pair stays together and is centred in the control's height instead of spreading to
            // the top and bottom edges.
            cs.setVerticalChainStyle(reportCountLabel.getId(), ConstraintSet.CHAIN_PACKED);

            reportTextLabel.setText("我的报修");
            reportTextLabel.setFont(DimensionValue.regular(14.0F));
            reportTextLabel.setTextColor(ThemeColors.BLACK);

            cs.below(reportTextLabel.getId(), reportCountLabel.getId(), 0);
            cs.centerHorizontally(reportTextLabel.getId(), 0);
            cs.alignBottom(reportTextLabel.getId(), 0, 0, false);
        }
        cs.applyTo(reportControl);

        TKControl repairControl = new TKControl(getContext());
        TKLabel repairTextLabel = new TKLabel(getContext());
        repairCountLabel = new TKLabel(getContext());
        // Same structure as the report block, but a tap opens the repair-ticket list instead.
        repairControl.addEventHandler(this, this::openRepairTickets, ControlEvent.TouchUpInside);
        repairControl.addView(repairTextLabel);
        repairControl.addView(repairCountLabel);

        cs.clone(repairControl);
        {
            repairCountLabel.setText("0");
            repairCountLabel.setFont(DimensionValue.bold(30.0F));
            repairCountLabel.setTextColor(ThemeColors.BLACK);

            cs.alignTop(repairCountLabel.getId(), 0, 0, false);
            cs.centerHorizontally(repairCountLabel.getId(), 0);
            cs.above(repairCountLabel.getId(), repairTextLabel.getId(), 2);
            cs.setVerticalChainStyle(repairCountLabel.getId(), ConstraintSet.CHAIN_PACKED);

            repairTextLabel.setText("我的维修");
            repairTextLabel.setFont(DimensionValue.regular(14.0F));
            repairTextLabel.setTextColor(ThemeColors.BLACK);

            cs.below(repairTextLabel.getId(), repairCountLabel.getId(), 0);
            cs.centerHorizontally(repairTextLabel.getId(), 0);
            cs.alignBottom(repairTextLabel.getId(), 0, 0, false);
        }
        cs.applyTo(repairControl);

        headerView.addView(reportControl);
        headerView.addView(repairControl);
        headerView.setBackgroundColor(Color.WHITE);

        cs.clone(headerView);
        {
            int[] controlIds = new int[]{reportControl.getId(), repairControl.getId()};

            // Weights of 1 and 1, combined with the zero widths set below, make the two counters
            // split the header width equally. For example, a 360-wide header gives each counter
            // 180.
            cs.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                    controlIds, new float[] {1f, 1f}, ConstraintSet.CHAIN_SPREAD);

            cs.setWidth(reportControl.getId(), 0, false);
            // Both counters are 100 high, and they are the header's only children, so they set the
            // header's height.
            cs.setHeight(reportControl.getId(), 100, false);
            cs.alignTop(reportControl.getId(), 0, 0, false);
            cs.alignLeft(reportControl.getId(), 0, 0);

            cs.setWidth(repairControl.getId(), 0, false);
            cs.setHeight(repairControl.getId(), 100, false);
            cs.alignTop(repairControl.getId(), 0, 0, false);
            cs.alignRight(repairControl.getId(), 0, 0);
        }
        cs.applyTo(headerView);

        TKTableView tableView = new TKTableView(getContext());
        tableView.setStyle(TKTableView.TableStyle.Grouped);
        tableView.setBackgroundColor(ThemeColors.BACKGROUND);
        tableView.setSeparatorColor(ThemeColors.SEPARATOR);
        tableView.setDelegate(this);
        tableView.setDataSource(this);
        // The header is the table's header view, so it scrolls together with the rows.
        tableView.setTableHeaderView(headerView);
        contentView.addView(tableView);

        cs.clone(contentView);
        {
            // The table fills the whole content area with no margin.
            cs.fill(tableView.getId(), 0);
        }
        cs.applyTo(contentView);
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // Three sections: user details, app actions and logout. Changing this count needs matching
        // changes in numberOfRowsInSection, cellTypeForRow, configureCell and didSelectRow.
        return 3;
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        // Section 0 has 3 rows and section 1 has 2. Every other section has 1, which here means
        // only section 2.
        if (section == 0) {
            return 3;
        } else {
            return section == 1 ? 2 : 1;
        }
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int viewType) {
        // Type 0 is the plain title/detail cell. Any other type gets a SopTitleView, and
        // configureCell casts the logout row's cell to that class.
        if (viewType == 0) {
            return new TableViewCell(getContext());
        } else {
            return new SopTitleView(getContext());
        }
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Sections 0 and 1 map to type 0 and section 2 maps to type 1. This is what makes the
        // SopTitleView cast in configureCell valid.
        if (indexPath.section == 0 || indexPath.section == 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The user is read again on every configure, so the detail rows show whoever is the
        // current user when the row is bound.
        UserManager.User user = UserManager.sharedManager().getCurrentUser();

        // The white background is set for every row before any section-specific text is applied.
        cell.getControl().setBackgroundColor(Color.WHITE);

        if (indexPath.section == 0) {
            switch (indexPath.row) {
                case 0:
                    cell.setTitleText("用户编号");
                    cell.setDetailText(user.getCode());
                    break;
                case 1:
                    cell.setTitleText("用户姓名");
                    cell.setDetailText(user.getName());
                    break;
                case 2:
                    cell.setTitleText("所属部门");
                    cell.setDetailText(user.getDepartmentName());
                    break;
            }
        } else if (indexPath.section == 1) {
            switch (indexPath.row) {
                case 0:
                    try {
                        cell.getControl().setBackgroundColor(Color.WHITE);
                        cell.setTitleText("检查更新");
                        // A failure here only prints the stack trace. The title and background are
                        // already set, so the row is left without detail text.
                        String versionName = UpdateChecker.getVersionName();
                        cell.setDetailText("当前版本: " + versionName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    cell.setTitleText("隐私协议");
                    // Only the privacy row shows the cell's image.
                    cell.setImageVisible(true);
                    break;
            }
        } else {
            ((SopTitleView) cell).titleLabel.setText("退出登录");
        }
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The user detail rows have no tap action.
        if (indexPath.section == 0) {
            return;
        }

        if (indexPath.section == 1) {
            if (indexPath.row == 0) {
                GetConfigReq req = new GetConfigReq();
                // Fetches the remote config and compares its pad app version with the installed
                // one. A response code other than 0 shows the server's message instead of any
                // dialog.
                new WeatherApi().get("/config", true, req, GetConfigRes.class,
                        null, res -> {
                            if (res.getCode() == 0) {
                                String version = ((GetConfigRes) res).getData().getPadAppVersion();
                                String downloadUrl = ((GetConfigRes) res).getData().getPadAppDownloadUrl();
                                String localVersion = UpdateChecker.getVersionName();
                                // Compare dot-separated numeric parts; an empty or missing part counts as 0
                                int compareResult;
                                // Walks both strings one part at a time. Each position jumps past
                                // the dot, so after the last part it lands at length + 1, and the
                                // loop ends once both strings are used up. Example: remote "1.10"
                                // against local "1.9" gives 1 = 1, then 10 > 9, so the result is
                                // 1. Remote "1.2" against local "1.2.0" finds an empty third
                                // remote part, 0 = 0, so the result is 0.
                                int versionPos = 0;
                                int localPos = 0;
                                while (true) {
                                    if (versionPos >= version.length() && localPos >= localVersion.length()) {
                                        compareResult = 0;
                                        break;
                                    }
                                    int versionEnd = versionPos;
                                    while (versionEnd < version.length() && version.charAt(versionEnd) != '.') {
                                        versionEnd++;
                                    }
                                    int localEnd = localPos;
                                    while (localEnd < localVersion.length() && localVersion.charAt(localEnd) != '.') {
                                        localEnd++;
                                    }
                                    // Parts are parsed as decimal integers, so "10" ranks above
                                    // "9", unlike a plain string comparison.
                                    int versionPart = versionEnd == versionPos
                                            ? 0 : Integer.parseInt(version.substring(versionPos, versionEnd));
                                    int localPart = localEnd == localPos
                                            ? 0 : Integer.parseInt(localVersion.substring(localPos, localEnd));
                                    if (versionPart < localPart) {
                                        compareResult = -1;
                                        break;
                                    }
                                    if (versionPart > localPart) {
                                        compareResult = 1;
                                        break;
                                    }
                                    versionPos = versionEnd + 1;
                                    localPos = localEnd + 1;
                                }
                                // An update is offered only when the remote version is strictly
                                // newer. An equal or older remote version shows the up-to-date
                                // alert.
                                boolean needUpdate = compareResult > 0;
                                if (needUpdate) {
                                    TKAlertView confirmAlert = new TKAlertView(getContext(), "版本更新", "检测到有新的版本可用，如需更新请点击“确认”下载");
                                    AlertPresenter.present(new TKAlertView.AlertButton[] {
                                            new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, () -> {
                                                LoadingDialog progressDialog = new LoadingDialog(getContext());
                                                // A determinate bar with a max of 100 matches the
                                                // scaling applied in the progress callback.
                                                progressDialog.setStyle(LoadingDialog.LoadingStyle.BAR_DETERMINATE);
                                                progressDialog.setMax(100);
                                                progressDialog.show();

                                                BaseHttpApi downloadApi = new BaseHttpApi();
                                                // The current time in milliseconds is used as the
                                                // file name, so each download gets its own name.
                                                String filename = System.currentTimeMillis() + "";

                                                downloadApi.downloadFile(downloadUrl, filename, (file) -> {
                                                    progressDialog.cancel();

                                                    // The download can finish after the fragment has
                                                    // detached. Without an activity, nothing is
                                                    // launched.
                                                    Activity activity = getActivity();
                                                    if (activity != null) {
                                                        Intent intent = new Intent();
                                                        Uri uri;
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            String authority = activity.getPackageName() + ".fileprovider";
                                                            uri = FileProvider.getUriForFile(activity, authority, file);
                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                        } else {
                                                            uri = Uri.fromFile(file);
                                                        }
                                                        // The APK MIME type lets the system package
                                                        // installer handle this view intent.
                                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                        startActivity(intent);
                                                    }
                                                }, (progress) -> {
                                                    // Progress is treated as a 0 to 1 fraction. For
                                                    // example, 0.42 becomes 42 out of the bar's max of
                                                    // 100.
                                                    progressDialog.setProgress((int) (progress * 100.0));
                                                }, (error) -> {
                                                    // On a download error, the dialog is only dismissed
                                                    // and no message is shown.
                                                    progressDialog.cancel();
                                                });
                                            }),
                                            new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null)
                                    }, confirmAlert);
                                } else {
                                    TKAlertView alertView = new TKAlertView(getContext(), "版本更新", "当前已是最新版本，不需要更新");
                                    AlertPresenter.present(new TKAlertView.AlertButton[] {
                                            new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, null)
                                    }, alertView);
                                }
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            } else if (indexPath.row == 1) {
                Bundle extras = new Bundle();
                // The privacy agreement is web content shown in WebPage, passed under the
                // externalLink key.
                extras.putString("externalLink", "https://app.example/privacy");
                launchWithExtras(WebPage.class, extras);
            }
        } else {
            // Logout needs confirmation: the request is sent only from the confirm button, and
            // cancel does nothing.
            TKAlertView logoutAlert = new TKAlertView(getContext(), "退出登录", "确认退出当前账号吗？");
            AlertPresenter.present(new TKAlertView.AlertButton[] {
                    new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, () -> {
                        UserLogoutReq req = new UserLogoutReq();
                        new TaskApi().post("/user/logout", true, req, UserLogoutRes.class, null, res -> {
                            if (res.getCode() == 0) {
                                // The stored user is removed before navigating, so the login page
                                // opens with no current user. Navigation goes through the static
                                // current activity, not through this fragment.
                                UserManager.sharedManager().removeCurrentUser();
                                LoadingUtils.showMessage("退出登录成功");
                                HttpUtils.currentActivity.startPage(LoginPage.class);
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
                    }),
                    new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null)
            }, logoutAlert);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the counts refresh when the user returns from the ticket lists.
        // A code other than 0 leaves the previous label text unchanged. This relies on setupLayout
        // having already created both labels.
        RepairTicketRepairCountReq repairRequest = new RepairTicketRepairCountReq();
        new RepairTicketApi().get("/repair-ticket/repair/count", false, repairRequest, RepairTicketRepairCountRes.class, null, response -> {
            if (response.getCode() == 0) {
                int repairCount = ((RepairTicketRepairCountRes) response).getData().getRepairNumber();
                repairCountLabel.setText(repairCount + "");
            }
        }, null);

        RepairTicketReportCountReq reportRequest = new RepairTicketReportCountReq();
        new RepairTicketApi().get("/repair-ticket/report/count", false, reportRequest, RepairTicketReportCountRes.class, null, response -> {
            if (response.getCode() == 0) {
                int reportCount = ((RepairTicketReportCountRes) response).getData().getReportNumber();
                reportCountLabel.setText(reportCount + "");
            }
        }, null);
    }

    /**
     * Registered as the report counter's TouchUpInside handler; the sender is not used. Opens
     * RepairTicketListPage with REPORT_BY_CURRENT_USER set to true.
     */
    public final void openReportTickets(Object sender) {
        Bundle extras = new Bundle();
        extras.putBoolean("REPORT_BY_CURRENT_USER", true);
        launchWithExtras(RepairTicketListPage.class, extras);
    }

    /**
     * Handler for the repair counter. Opens the same list page with REPAIR_BY_CURRENT_USER set to
     * true instead.
     */
    public final void openRepairTickets(Object sender) {
        Bundle extras = new Bundle();
        extras.putBoolean("REPAIR_BY_CURRENT_USER", true);
        launchWithExtras(RepairTicketListPage.class, extras);
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        // Every section, the first included, gets an 8-high header gap above it.
        return 8;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // All rows are 40 high, including the logout row that uses SopTitleView.
        return 40;
    }
}
