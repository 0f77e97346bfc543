/*
 * Shows one fixed promoted app at the top of a page and, below it, a list of more apps fetched
 * through the application's DataHelper. Tapping either part launches the app if it is installed,
 * or otherwise opens its store page. onCreate records the page number and the host package name,
 * and onCreateView binds the header from MainApplication's static fields and then calls loadData.
 * The loadData callback builds AppsAdapter on the UI thread, and the header button and every row
 * share the open-or-store logic of the static openApp.
 */
package com.torsarel.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torsarel.data.AppInfo;
import com.torsarel.helper.DataHelper;
import com.torsarel.util.TransparentProgressDialog;

import java.util.ArrayList;

public class AppsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the page number that onCreate reads back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";



    ListView listView;


    String parentAppId;


    /**
     * Static, so every instance overwrites it in onCreate; loadData and both click handlers read
     * it after that point.
     */
    public static String PACKAGE_NAME;


    private int mPage;

    View fragmentLayout;

    AppsAdapter adapter;

    /**
     * Passes the page through arguments rather than a constructor so it survives the framework
     * recreating the fragment; onCreate expects those arguments to be present.
     */
    public static AppsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        AppsFragment fragment = new AppsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);

        PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainApplication application = (MainApplication) getActivity().getApplicationContext();

        fragmentLayout = inflater.inflate(R.layout.fragment_app, container, false);


        ImageView icon = (ImageView) fragmentLayout.findViewById(R.id.app_icon);
        icon.setImageResource(MainApplication.parentAppIcon);
        TextView textheadline = (TextView) fragmentLayout.findViewById(R.id.app_name);
        textheadline.setText(MainApplication.parentAppHeadline);
        TextView textdesc = (TextView) fragmentLayout.findViewById(R.id.app_desc);
        textdesc.setText(MainApplication.parentAppDesc);

        parentAppId = getString(R.string.parent_app_id);
        Button btn = (Button) fragmentLayout.findViewById(R.id.install);
        // The label is chosen once when the view is built and does not change if the app is
        // installed or removed while the view lives.
        if (hasApp(getActivity(), parentAppId))
            btn.setText("Open");
        else
            btn.setText("Install");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openApp launches the app as a side effect and returns false only when the
                // package has no launch intent, so the store is opened just in that case.
                boolean hasApp = openApp(getActivity(), parentAppId);
                if (!hasApp){
                    // Referrer query parameter for the store link, ending with this app's package
                    // name so the visit carries where it came from.
                    String url = "&referrer=utm_source%3Dinapp%26utm_medium%3Dmore%2520videos%26utm_term%3Dfrom%2520" + PACKAGE_NAME;
                    // Tries the market: scheme first; ActivityNotFoundException means nothing
                    // handles it, so the same details page is opened over https instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parentAppId + url)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + parentAppId + url)));
                    }
                }
            }
        });

        loadData();
        return fragmentLayout;
    }

    /**
     * Only redraws rows already bound; it fetches nothing and does nothing until a successful
     * non-empty load has created the adapter.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void loadData() {
        final MainApplication application = (MainApplication) getActivity().getApplicationContext();
        // Shown before the request and cancelled in the callback on both outcomes, unless the
        // fragment is detached by then.
        final TransparentProgressDialog progressDialog = TransparentProgressDialog.show(getActivity(), null, null);
        // The user may leave before the result arrives: it is posted through this activity and
        // dropped once the fragment is detached.
        final Activity activity = getActivity();

        application.getDataHelper().getApps(PACKAGE_NAME, true, new DataHelper.OnResultObject() {
            @Override
            public void onResult(final boolean result, final Object object) {
                // The callback is not assumed to run on the main thread, so all view and dialog
                // work is moved onto the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        progressDialog.cancel();
                        // On failure the OK button finishes the whole host activity, not just the
                        // dialog.
                        if (!result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.alertmessage_recv_app_failed);
                            builder.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            getActivity().finish();
                                        }
                                    }
                            ).show();
                        } else {
                            // The success path of getApps is taken to hand back an ArrayList of
                            // AppInfo; the cast is unchecked.
                            refreshApps((ArrayList<AppInfo>) object);

                        }
                    }
                });
            }
        });
    }

    /**
     * An empty result creates no adapter, so the list keeps whatever adapter it had and
     * refreshData keeps using it.
     */
    private void refreshApps(ArrayList<AppInfo> appInfos) {
        listView = (ListView) fragmentLayout.findViewById(R.id.listview_unit_fragment);
        if (!appInfos.isEmpty()) {
            adapter = new AppsAdapter(appInfos);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Stored on each row view with setTag so getView skips findViewById on recycled views;
     * position is rewritten on every bind.
     */
    static class ViewHolder {
        TextView textName;
        ImageView imageIcon;
        int position;
    }

    class AppsAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<AppInfo> appInfos;

        public AppsAdapter(ArrayList<AppInfo> _list) {
            // Copies the list so later changes to the caller's list do not alter the rows behind
            // the adapter's back.
            appInfos = new ArrayList<AppInfo>(_list);
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_app, viewGroup, false);

                holder = new ViewHolder();

                holder.textName = (TextView) view.findViewById(R.id.text_name);
                holder.imageIcon = (ImageView) view.findViewById(R.id.image_icon);
                // Attached only when a row view is inflated; recycled views keep this listener and
                // rely on the holder for which row they show.
                view.setOnClickListener(this);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rebinding updates the position, so a view inflated for row 0 and reused for row 7
            // reports 7 when clicked.
            holder.position = i;
            view.setTag(holder);
            AppInfo appInfo = appInfos.get(i);
            holder.textName.setText(appInfo.name);
            // Picasso loads the icon asynchronously into the reused ImageView, replacing any load
            // still pending for that view.
            Picasso.with(getActivity()).load(appInfo.icon).into(holder.imageIcon);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Looks up the row currently shown by this view through the holder's position, e.g.
            // position 7 opens appInfos.get(7).
            ViewHolder holder = (ViewHolder) v.getTag();
            AppInfo appInfo = appInfos.get(holder.position);
            boolean hasApp = openApp(getActivity(), appInfo.appId);
            if (!hasApp){
                String url = "&referrer=utm_source%3Dinapp%26utm_medium%3Dmore%2520videos%26utm_term%3Dfrom%2520" + PACKAGE_NAME;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appInfo.appId + url)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appInfo.appId + url)));
                }
            }
        }
    }


    /**
     * True when the package manager returns a launch intent; an installed package without a
     * launcher activity counts as absent.
     */
    public static boolean hasApp(Context context, String app) {
        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(app);
        if (i != null)
            return true;
        else
            return false;
    }

    /**
     * Same check as hasApp, but when a launch intent exists it adds the launcher category and
     * starts it through the given context before returning true.
     */
    public static boolean openApp(Context context, String app) {
        PackageManager pm = context.getPackageManager();

            Intent i = pm.getLaunchIntentForPackage(app);
        Log.d("APP", "Package " + app);
            if(i == null) {
                Log.d("APP", "Package FALSE");
                return false;
            } else {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
                Log.d("APP", "Package TRUE");
                return true;
            }
    }


}
