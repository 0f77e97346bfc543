/*
 * Shows the unit picked on an earlier screen as one sectioned list: the subject's teachers first,
 * then the unit's episodes, with taps opening a teacher page or the video player. The department,
 * subject and unit come from static fields on MainApplication. onCreate copies them, and
 * onCreateView inflates the layout and calls loadData. loadData makes two DataHelper requests: the
 * units/teachers reply builds the adapter in refreshUnit, and the topics reply fills and attaches
 * it in refreshTopic. Each adapter marks ad rows with entries whose id is -1. An episode tap sets
 * isPlayedVideo, which onResume uses to offer the rate prompt when the player returns.
 */
package com.torsarel.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.torsarel.data.DepartmentInfo;
import com.torsarel.data.EpisodeInfo;
import com.torsarel.data.SubjectInfo;
import com.torsarel.data.TeacherInfo;
import com.torsarel.data.TopicInfo;
import com.torsarel.data.UnitInfo;
import com.torsarel.helper.DataHelper;
import com.torsarel.util.SeparatedListAdapter;
import com.torsarel.util.TransparentProgressDialog;

import java.util.ArrayList;

public class TopicFragment extends Fragment
{
	/**
	 * Bundle key under which newInstance stores the page number that onCreate reads back into
	 * mPage.
	 */
	public static final String ARG_PAGE = "ARG_PAGE";

	// UI
	View fragmentLayout;
	ListView listView;

	SeparatedListAdapter adapter;
	private Tracker mTracker;

	// Fragment Data
	private int mPage;
	private DepartmentInfo departmentInfo;
	private SubjectInfo subject;
	private UnitInfo unit;
	private EpisodeInfo episode;
	private boolean isPlayedVideo = false;
	private Intent intent;
	
	/**
	 * Passing the page through the arguments bundle, not a constructor, lets the framework
	 * recreate the fragment with the same value.
	 */
	public static TopicFragment newInstance(int page)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		TopicFragment fragment = new TopicFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Relies on newInstance having set the arguments bundle, which is read here without a null
		// check.
		mPage = getArguments().getInt(ARG_PAGE);

		// The fragment keeps its own references to these shared selections and passes them on as
		// extras when an episode or unit is opened.
		this.departmentInfo = MainApplication.departmentInfo;
		this.subject = MainApplication.subjectInfo;
		this.unit = MainApplication.unitInfo;

		// finish only asks the activity to close, so onCreateView still runs and has to check the
		// same three fields again.
		if(departmentInfo == null || subject == null || unit == null)
			getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragmentLayout = inflater.inflate(R.layout.fragment_unit, container, false);
		// Without the selections onCreate has closed the activity, and there is nothing to load.
		if(departmentInfo != null && subject != null && unit != null)
			loadData();
		return fragmentLayout;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Back from a played video: offer the rate prompt. "Rate it now" opens this app's store
		// page, the https page when no activity takes the market link.
		if(isPlayedVideo)
		{
			// Cleared before the prompt so it is offered once per played video, not on every later
			// resume.
			isPlayedVideo = false;
			MainApplication app = (MainApplication) getActivity().getApplicationContext();
			app.processRateDialog(getActivity(), new MainApplication.OnResult()
			{
				public void onResult(boolean isRatingEnabled)
				{
					// When the application reports rating as disabled, no store page is opened.
					if(!isRatingEnabled)
						return;
					String packageName = getActivity().getPackageName();
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
					catch (ActivityNotFoundException e)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}
				}
			});
		}
	}
	
	private void loadData()
	{
		MainApplication app = (MainApplication) getActivity().getApplicationContext();
		// The user may leave before the results arrive: they are posted through this activity and
		// dropped once the fragment is detached.
		final Activity activity = getActivity();
		
		// Both requests below share one dialog, and each result handler that finds the fragment
		// attached cancels it when its result arrives.
		final TransparentProgressDialog progressDialog = TransparentProgressDialog.show(getActivity(), null, null);

    	// One callback delivers the units, the teachers and the episode types of the subject. Only
    	// the teachers and the episode types are used afterwards.
    	app.getDataHelper().getUnits(subject.id, new DataHelper.OnResultObject3()
		{
			public void onResult(final boolean result, final Object unitInfos, final Object teacherInfos, final Object episodeTypeInfos)
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A null activity means the fragment was detached while waiting, so all
						// view work is skipped, including cancelling the dialog.
						if (getActivity() == null)
							return;
						progressDialog.cancel();
						if (result == false)
						{
							// On failure the only way out is the OK button, which closes the whole
							// activity.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(R.string.alertmessage_recv_unit_failed);
							builder.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
									getActivity().finish();
								}
							}).show();
						}
						else
						{
							// The episode types are stored on the shared subject object, which is
							// later sent as the subjectInfo extra when an episode is played.
							subject.episodeTypeInfos = new ArrayList<>((ArrayList) episodeTypeInfos);
							// These are unchecked casts from Object. Because of generic erasure, a
							// list holding another element type would fail only when its elements
							// are read.
							refreshUnit((ArrayList<UnitInfo>)unitInfos, (ArrayList<TeacherInfo>)teacherInfos);
						}
					}
				});
			}
		});
    	
    	// Topics for the unit are requested next, and DataHelper answers in order, so refreshUnit
    	// runs first. Results arrive off the UI thread, so views are only touched inside
    	// runOnUiThread.
    	app.getDataHelper().getTopics(unit.id, new DataHelper.OnResultObject()
		{
			public void onResult(final boolean result, final Object topicInfos)
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (getActivity() == null)
							return;
						progressDialog.cancel();
						if (result == false)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(R.string.alertmessage_recv_topic_failed);
							builder.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
									getActivity().finish();
								}
							}).show();
						}
						else
						{
							// refreshTopic needs the adapter that refreshUnit created in the
							// earlier reply.
							refreshTopic((ArrayList<TopicInfo>)topicInfos);
						}
					}
				});
			}
		});

	}
	
	/**
	 * Creates the list view reference and the sectioned adapter that refreshTopic later appends to
	 * and attaches, so refreshTopic shows nothing unless this has run first. The unit list is not used
	 * here.
	 */
	private void refreshUnit(ArrayList<UnitInfo> unitInfos, ArrayList<TeacherInfo> teacherInfo)
	{
		listView = (ListView) fragmentLayout.findViewById(R.id.listview_unit_fragment);

		// A new adapter is built on every call, so sections from any earlier load are dropped.
		adapter = new SeparatedListAdapter(getActivity());
		// With no teachers, no teacher section is added and the list opens directly with episodes.
		if(!teacherInfo.isEmpty())
			adapter.addSection(getResources().getString(R.string.TEACHERS), new TeacherAdapter(teacherInfo));
	}
	
	private void refreshTopic(ArrayList<TopicInfo> topicInfos)
	{
		// Without refreshUnit (its load failed) there is no adapter, and that failure's alert closes
		// the activity.
		if(adapter == null)
			return;
		// An empty topic list still attaches the adapter, so the teacher section alone is shown.
		if(!topicInfos.isEmpty())
		{
			// Layout choice: if any topic has two or more episodes, each topic gets its own
			// header. Otherwise all episodes are merged into one section. For example, topics with
			// 1, 1 and 1 episodes give one section of three, while topics with 1 and 2 give two
			// sections.
			boolean hasHeader = false;
			for(TopicInfo topicInfo : topicInfos)
			{
				if(topicInfo.episodeInfos != null && topicInfo.episodeInfos.size() > 1)
				{
					hasHeader = true;
					break;
				}
			}
			
			if(hasHeader)
			{
				for(TopicInfo topicInfo : topicInfos)
				{
					// Topics with a null episode list get no section. An empty list still gets a
					// header, whose only row is the trailing ad row.
					if(topicInfo.episodeInfos != null)
						adapter.addSection(topicInfo.name, new EpisodeAdapter(topicInfo.episodeInfos, true));
				}
				this.listView.setAdapter(adapter);
			}
			else
			{
				// Collect all episodes in one list
				ArrayList<EpisodeInfo> episodeInfos = new ArrayList<EpisodeInfo>();
				for(TopicInfo topicInfo : topicInfos)
				{
					if(topicInfo.episodeInfos == null)
						continue;
					for(EpisodeInfo episodeInfo : topicInfo.episodeInfos)
					{
						Log.d("AAA", episodeInfo.name);
						episodeInfos.add(episodeInfo);
					}
				}
				// The single merged section is titled with the app name. Its ad rows go after
				// every fifth episode rather than at the bottom.
				adapter.addSection(getString(R.string.app_name), new EpisodeAdapter(episodeInfos, false));
				this.listView.setAdapter(adapter);
				
			}

		}
		else
			this.listView.setAdapter(adapter);
	}
	
	/**
	 * Holds a teacher row's views and its current position. It is stored as the row's tag so
	 * onClick can find the teacher.
	 */
	static class TeacherViewHolder
	{
		ImageView 	imageProfile;
		TextView	textName;
		TextView	textSchool;
		TextView	textShortDesc;
		int 	position;
	}
	
	/**
	 * Lists the teachers and then one extra trailing row, built from the ad layout with its ad
	 * container hidden.
	 */
	class TeacherAdapter extends BaseAdapter implements View.OnClickListener
	{
		private ArrayList<TeacherInfo> teacherInfos;

		public TeacherAdapter(ArrayList<TeacherInfo> teacherInfos)
		{
			this.teacherInfos = new ArrayList<TeacherInfo>(teacherInfos);
		}

		@Override
		public int getCount()
		{
			// Example: 3 teachers give 4 rows, where positions 0 to 2 are teachers and position 3
			// is the trailing row.
			return teacherInfos.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Positions below the teacher count are teacher rows (type 0). The single position
			// after them is type 1.
			return (teacherInfos.size() > position)?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			if(type == 0)
			{
				TeacherViewHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_teacher, parent, false);
					holder = new TeacherViewHolder();
					holder.imageProfile = (ImageView) convertView.findViewById(R.id.image_profile);
					holder.textName = (TextView) convertView.findViewById(R.id.text_name);
					holder.textSchool = (TextView) convertView.findViewById(R.id.text_school);
					holder.textShortDesc = (TextView) convertView.findViewById(R.id.text_shortDesc);
					// The click listener is attached only when a view is inflated. Recycled views
					// keep it.
					convertView.setOnClickListener(this);
				}
				else
				{
					holder = (TeacherViewHolder) convertView.getTag();
				}

				// The position is rewritten on every bind so that a recycled row reports the
				// teacher it now shows, not the one it showed before.
				holder.position = position;
				convertView.setTag(holder);

				TeacherInfo teacherInfo = teacherInfos.get(position);
				holder.textName.setText(teacherInfo.name);
				holder.textSchool.setText(teacherInfo.school);
				holder.textShortDesc.setText(teacherInfo.shortDesc);
				// The typeface is created from assets again on every bind of a teacher row.
				Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
				holder.textSchool.setTypeface(typeface, Typeface.NORMAL);
				holder.textShortDesc.setVisibility(View.GONE);
				// Picasso loads the thumbnail asynchronously into the holder's image view.
				Picasso.with(getActivity()).load(teacherInfo.thumbnail).into(holder.imageProfile);
			}
			else
			{
				if(convertView == null)
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_admob, parent, false);
				
				LinearLayout layoutAdMob = (LinearLayout)convertView.findViewById(R.id.layout_adMob);
				layoutAdMob.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			TeacherViewHolder holder = (TeacherViewHolder) v.getTag();
			// Only teacher rows carry this listener, so the tagged position always falls within
			// teacherInfos.
			TeacherInfo teacherInfo = teacherInfos.get(holder.position);
			
			Intent intent = new Intent(getActivity(), TeacherInfoActivity.class);
			intent.putExtra("teacherInfo", teacherInfo);
			startActivity(intent);
		}
	}

	static class EpisodeViewHolder
	{
		ImageView 	imageType;
		TextView 	textName;
		TextView 	textDuration;
		ImageView 	imageAction;
		
		int 	position;
	}
	
	/**
	 * Wraps a copy of an episode list with ad rows marked by id -1. A single ad row is added at
	 * the end when adAtBottom is true; otherwise one is added after every fifth episode.
	 */
	class EpisodeAdapter extends BaseAdapter implements View.OnClickListener
	{
		private ArrayList<EpisodeInfo> episodeInfos;
		private boolean adAtBottom;

		public EpisodeAdapter(ArrayList<EpisodeInfo> episodeInfos, boolean adAtBottom)
		{
			this.episodeInfos = new ArrayList<EpisodeInfo>(episodeInfos);
			this.adAtBottom = adAtBottom;
			
			if(this.adAtBottom)
				this.episodeInfos.add(new EpisodeInfo(-1, "", 0, "", 0, 0, 0));
			else
			{
				// Insert an ad placeholder after every five episodes
				int adCount = episodeInfos.size() / 5;
				// Ad i goes after 5(i+1) episodes plus the i ads already inserted. For example, 12
				// episodes give adCount 2: ads at index 5 and 11, for 14 rows. With 10 episodes
				// the second ad lands at index 11, which is the end of the list.
				for(int i = 0; i < adCount; ++i)
					this.episodeInfos.add((5 * (i + 1)) + i, new EpisodeInfo(-1, "", 0, "", 0, 0, 0));
			}
		}

		@Override
		public int getCount()
		{
			return episodeInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			EpisodeInfo episodeInfo = episodeInfos.get(position);
			// Any null entry or entry with a negative id is drawn as an ad row.
			return (episodeInfo != null && episodeInfo.id >= 0)?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			if(type == 0)
			{
				EpisodeInfo episodeInfo = episodeInfos.get(position);

				EpisodeViewHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_episode, parent, false);
					holder = new EpisodeViewHolder();
					holder.imageType = (ImageView) convertView.findViewById(R.id.image_type);
					holder.textName = (TextView) convertView.findViewById(R.id.text_name);
					holder.textDuration = (TextView) convertView.findViewById(R.id.text_duration);
					holder.imageAction = (ImageView) convertView.findViewById(R.id.image_action);
					convertView.setOnClickListener(this);
				}
				else
				{
					holder = (EpisodeViewHolder) convertView.getTag();
				}

				holder.position = position;
				convertView.setTag(holder);

				holder.textName.setText(episodeInfo.name);
				// The duration is split into minutes and seconds, so 125 shows as "2:05". Minutes
				// are not capped at 59, so 3725 shows as "62:05".
				int min = episodeInfo.duration / 60;
				int second = episodeInfo.duration % 60;
				
				
				holder.textDuration.setText(String.format("%d:%02d", min, second));
				holder.imageAction.setImageResource(R.drawable.ic_action_video_play);
				
				// Content type 1 gets the concept icon, and every other value gets the problem
				// icon.
				if(episodeInfo.contentType == 1)
				{
					holder.imageType.setImageResource(R.drawable.ic_action_concept_active);
				}
				else
				{
					
					holder.imageType.setImageResource(R.drawable.ic_action_problem_active);
				}
				holder.textName.setTextColor(Color.parseColor("#222222"));
				
			}
			else
			{
				// Ad rows here are inflated from the layout and left as the layout defines them.
				// No AdView is created in this adapter.
				if(convertView == null)
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_admob, parent, false);
			}

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			EpisodeViewHolder holder = (EpisodeViewHolder) v.getTag();
			// The tapped episode is kept in the fragment field. isPlayedVideo is set so that
			// onResume offers the rate prompt when the player closes.
			episode = episodeInfos.get(holder.position);

			isPlayedVideo = true;
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			
			// Of these four extras, VideoPlayActivity reads only episodeInfo.
			intent.putExtra("departmentInfo", departmentInfo);
			intent.putExtra("subjectInfo", subject);
			intent.putExtra("unitInfo", unit);
			intent.putExtra("episodeInfo", episode);
			startActivity(intent);	
		}
	}


	static class ViewHolder
	{
		TextView 	textName;
		ImageView 	imageFree;
		ImageView 	imageNext;
		int 	position;
	}

	/**
	 * Lists units with an ad row after every fifth one, using the same index formula as
	 * EpisodeAdapter. Tapping a unit opens TopicActivity for that unit.
	 */
	class UnitAdapter extends BaseAdapter implements View.OnClickListener
	{
		private ArrayList<UnitInfo> unitInfos = null;

		public UnitAdapter(ArrayList<UnitInfo> unitInfos)
		{
			this.unitInfos = new ArrayList<UnitInfo>(unitInfos);
			// Insert an ad placeholder after every five units
			int adCount = unitInfos.size() / 5;
			for(int i = 0; i < adCount; ++i)
				this.unitInfos.add((5 * (i + 1)) + i, new UnitInfo(-1, "", true, 0));
		}

		@Override
		public int getCount()
		{
			return unitInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			UnitInfo unitInfo = unitInfos.get(position);
			return (unitInfo != null && unitInfo.id >= 0)?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			if(type == 0)
			{
				ViewHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_unit, parent, false);
					holder = new ViewHolder();
					holder.textName = (TextView) convertView.findViewById(R.id.text_name);
					holder.imageFree = (ImageView) convertView.findViewById(R.id.image_free);
					holder.imageNext = (ImageView) convertView.findViewById(R.id.image_next);
					convertView.setOnClickListener(this);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				holder.position = position;
				convertView.setTag(holder);

				UnitInfo unitInfo = unitInfos.get(position);
				holder.textName.setText(unitInfo.name);
				holder.imageFree.setVisibility(View.GONE);
			}
			else
			{
				if(convertView == null)
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_admob, parent, false);
				
				LinearLayout layoutAdMob = (LinearLayout)convertView.findViewById(R.id.layout_adMob);
				layoutAdMob.setVisibility(View.GONE);
				// The AdView is created once per ad row view. A recycled row keeps its banner, so
				// loadAd is not repeated, and the container stays GONE either way.
				if (layoutAdMob.getChildCount() <= 0)
				{
					AdView adView = new AdView(getActivity());
		            adView.setAdUnitId("YOUR_AD_UNIT_ID");
					adView.setAdSize(AdSize.SMART_BANNER);
					layoutAdMob.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			ViewHolder holder = (ViewHolder) v.getTag();
			// The tagged position indexes the padded list, which at type 0 rows always holds a
			// real unit.
			UnitInfo unitInfo = unitInfos.get(holder.position);

			Intent intent = new Intent(getActivity(), TopicActivity.class);
			intent.putExtra("departmentInfo", departmentInfo);
			intent.putExtra("subjectInfo", subject);
			intent.putExtra("unitInfo", unitInfo);
			startActivity(intent);			
		}
	}
}
