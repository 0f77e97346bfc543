package com.torsarel.helper;

import android.content.Context;

import com.torsarel.data.AppInfo;
import com.torsarel.data.EpisodeInfo;
import com.torsarel.data.EpisodeTypeInfo;
import com.torsarel.data.TeacherInfo;
import com.torsarel.data.TopicInfo;
import com.torsarel.data.UnitInfo;
import com.torsarel.subject.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the catalog from the content server. Requests run one at a time, in the order asked, on a
 * background thread, and each result is handed back on that thread: callers move to the UI thread
 * themselves. No server, a status other than 200 or bad JSON gives a false result.
 */
public class DataHelper {

  public interface OnResultObject {
    void onResult(boolean result, Object object);
  }

  public interface OnResultObject3 {
    void onResult(boolean result, Object object1, Object object2, Object object3);
  }

  private final CommHelper commHelper;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public DataHelper(Context context) {
    commHelper = ((MainApplication) context).getCommHelper();
  }

  /**
   * Hands back the subject's units, teachers and episode types, as ArrayLists of UnitInfo,
   * TeacherInfo and EpisodeTypeInfo.
   */
  public void getUnits(final int subjectId, final OnResultObject3 onResult) {
    executor.execute(new Runnable() {
      public void run() {
        ArrayList<UnitInfo> unitInfos = new ArrayList<UnitInfo>();
        ArrayList<TeacherInfo> teacherInfos = new ArrayList<TeacherInfo>();
        ArrayList<EpisodeTypeInfo> episodeTypeInfos = new ArrayList<EpisodeTypeInfo>();
        try {
          JSONObject json = commHelper.get("units?subject_id=" + subjectId);
          JSONArray units = json.getJSONArray("units");
          for (int i = 0; i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            unitInfos.add(new UnitInfo(unit.getInt("id"), unit.getString("name"), unit.getBoolean("free"), subjectId));
          }
          JSONArray teachers = json.getJSONArray("teachers");
          for (int i = 0; i < teachers.length(); i++) {
            JSONObject teacher = teachers.getJSONObject(i);
            teacherInfos.add(new TeacherInfo(teacher.getString("name"), teacher.getString("school"),
                teacher.getString("short_desc"), teacher.getString("thumbnail")));
          }
          JSONArray types = json.getJSONArray("episode_types");
          for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            episodeTypeInfos.add(new EpisodeTypeInfo(type.getInt("id"), type.getString("name")));
          }
        } catch (Exception e) {
          onResult.onResult(false, null, null, null);
          return;
        }
        onResult.onResult(true, unitInfos, teacherInfos, episodeTypeInfos);
      }
    });
  }

  /**
   * Hands back the unit's topics, an ArrayList of TopicInfo, each with its episodes.
   */
  public void getTopics(final int unitId, final OnResultObject onResult) {
    executor.execute(new Runnable() {
      public void run() {
        ArrayList<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
        try {
          JSONArray topics = commHelper.get("topics?unit_id=" + unitId).getJSONArray("topics");
          for (int i = 0; i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            ArrayList<EpisodeInfo> episodeInfos = new ArrayList<EpisodeInfo>();
            JSONArray episodes = topic.getJSONArray("episodes");
            for (int j = 0; j < episodes.length(); j++) {
              JSONObject episode = episodes.getJSONObject(j);
              episodeInfos.add(new EpisodeInfo(episode.getInt("id"), episode.getString("name"),
                  episode.getInt("duration"), episode.getString("embed"), episode.getInt("content_type"),
                  episode.getInt("episode_type_id"), topic.getInt("id")));
            }
            topicInfos.add(new TopicInfo(topic.getString("name"), episodeInfos));
          }
        } catch (Exception e) {
          onResult.onResult(false, null);
          return;
        }
        onResult.onResult(true, topicInfos);
      }
    });
  }

  /**
   * Hands back the apps, an ArrayList of AppInfo. With excludeSelf, the app whose appId is
   * packageName is left out.
   */
  public void getApps(final String packageName, final boolean excludeSelf, final OnResultObject onResult) {
    executor.execute(new Runnable() {
      public void run() {
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        try {
          JSONArray apps = commHelper.get("apps").getJSONArray("apps");
          for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (excludeSelf && app.getString("app_id").equals(packageName)) {
              continue;
            }
            appInfos.add(new AppInfo(app.getString("app_id"), app.getString("name"), app.getString("icon")));
          }
        } catch (Exception e) {
          onResult.onResult(false, null);
          return;
        }
        onResult.onResult(true, appInfos);
      }
    });
  }
}
