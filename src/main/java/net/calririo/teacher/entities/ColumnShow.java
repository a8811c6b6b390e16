/*
 * Plain holder filled by field name, with getters only and no setters. A flag missing from the
 * answer stays 0, which reads as not shown. A missing msg or mine object leaves that getter
 * returning null.
 */
package net.calririo.teacher.entities;

/**
 * GET_TAB_INFO's query (read with Gson): msg flags pick the home feature entries, mine flags the
 * "mine" columns. 1 means shown.
 */
public class ColumnShow {
	private Msg msg;
	private Mine mine;

	public Msg getMsg() {
		return msg;
	}

	public Mine getMine() {
		return mine;
	}

	public static class Msg {
		private int note, cook, attend, weekplan, news;

		public int getNote() {
			return note;
		}

		public int getCook() {
			return cook;
		}

		public int getAttend() {
			return attend;
		}

		public int getWeekplan() {
			return weekplan;
		}

		public int getNews() {
			return news;
		}
	}

	public static class Mine {
		private int photo, video, appmanager, ranklist, activity;

		public int getPhoto() {
			return photo;
		}

		public int getVideo() {
			return video;
		}

		public int getAppmanager() {
			return appmanager;
		}

		public int getRanklist() {
			return ranklist;
		}

		public int getActivity() {
			return activity;
		}
	}
}
