/*
 * Parses one ad display entry from a server JSON object into an id, pop type, push type, price,
 * channel list, display flag and a list of AdInfo entries. For each detail entry it asks
 * AdController how often that channel was shown for this push type, and registers the channel with
 * ChannelManager while that count is below the entry's max times. Parse sets the type before
 * reading details because that loop reads getType(). Any exception stops parsing and keeps the
 * fields already set.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告展示配置，由服务器返回的JSON解析
 */
public class ShowData {

	public enum PopType {
		概率, 顺序
	};

	private int id;
	@SuppressWarnings("unused")
	private PopType mPopType;
	private PushType type;
	@SuppressWarnings("unused")
	private float adPrice;
	private ArrayList<String> channels = null;
	@SuppressWarnings("unused")
	private boolean display = true;

	private ArrayList<AdInfo> adInfos;

	public enum PushType {
		Null(-1), AD(0), Video(1), Banner(2), Other(3), Android_Native(4), Web_View(5), Web_Page(6),
		Readme_Rec(7), Readme_Bottom(8), Video_Pause(9), Web_Front(10), Web_App(11);
		public int value = 0;

		PushType(int value) {
			this.value = value;
		}

		/**
		 * Only 0, 1 and 2 are mapped, to AD, Video and Banner. Every other value, including the
		 * codes 3 to 11 declared above, gives Null, so 5 parses to Null rather than Web_View.
		 */
		public static PushType Parse(int value) {
			if (value == 0) {
				return AD;
			} else if (value == 1) {
				return Video;
			} else if (value == 2) {
				return Banner;
			}
			return Null;
		}
	}

	private void setPopType(int value) {
		if (value == 0) {
			mPopType = PopType.概率;
		} else {
			mPopType = PopType.顺序;
		}
	}

	public void Parse(JSONObject data) {
		try {
			setId(JsonUtils.GetInt(data, "id", 0));
			setPopType(JsonUtils.GetInt(data, "pop_type", 0));
			setType(JsonUtils.GetInt(data, "ad_type", 0));
			setAdPrice(JsonUtils.GetFloat(data, "ad_price", 0));
			// A channel_id of "a|b|c" splits on the literal pipe into [a, b, c]. An empty string,
			// or one such as "|" that splits to no parts, leaves channels unchanged.
			if (data.has("channel_id")) {
				String channel = data.getString("channel_id");
				if (!"".equals(channel)) {
					String[] mChannel = channel.split("\\|");
					if (mChannel != null && mChannel.length != 0) {
						ArrayList<String> mChannelList = new ArrayList<String>();
						for (int i = 0; i < mChannel.length; i++) {
							mChannelList.add(mChannel[i]);
						}
						setChannels(mChannelList);
					}
				}
			}
			setDisplay(JsonUtils.GetInt(data, "display", 1));
			if (data.has("ad_detail")) {
				JSONArray infos = data.getJSONArray("ad_detail");
				if (infos != null && infos.length() > 0) {
					ArrayList<AdInfo> mInfos = new ArrayList<AdInfo>();
					for (int i = 0; i < infos.length(); i++) {
						String detail = infos.getString(i);
						// Entries without an underscore are skipped. An entry with one is added
						// before its parts are counted, so "x_1" yields an AdInfo whose setters
						// are never called.
						if (detail.contains("_")) {
							AdInfo info = new AdInfo();
							mInfos.add(info);
							String[] mArray = detail.split("_");
							if (mArray.length >= 3) {
								info.setName(mArray[0]);
								// For "name_2_5" this sets name "name", order or rate 2 and max
								// times 5. A non-numeric part throws, ending Parse before
								// setAdInfos, so adInfos keeps its earlier value.
								info.setOrderOrRate(Integer.parseInt(mArray[1]));
								info.setMaxTimes(Integer.parseInt(mArray[2]));
								//判断是否需要填充渠道
								int times = AdController.getInstance()
										.getChannelTimes(
												info.GetChannel(), getType());
								// With times 5 and max times 5 the channel is not registered, and
								// a Null type registers nothing.
								if (times < info
										.getMaxTimes()) {
									if (getType() == PushType.Video) {
										ChannelManager.AddChannel(
												PushType.Video, info.GetChannel());
									} else if (getType() == PushType.AD) {
										ChannelManager.AddChannel(
												PushType.AD, info.GetChannel());
									} else if (getType() == PushType.Banner) {
										ChannelManager.AddChannel(
												PushType.Banner, info.GetChannel());
									}
								} 
							}
						}
					}
					setAdInfos(mInfos);
				}
			}
		} catch (Exception ex) {
			Logger.e(ex.getMessage());
			ex.printStackTrace();
		}
	}

	public ArrayList<AdInfo> getAdInfos() {
		return adInfos;
	}

	public float getAdPrice() {
		return adPrice;
	}

	public int getId() {
		return id;
	}

	public PopType getPopType() {
		return mPopType;
	}

	public PushType getType() {
		return type;
	}

	public void setAdInfos(ArrayList<AdInfo> adInfos) {
		this.adInfos = adInfos;
	}

	public void setAdPrice(float adPrice) {
		this.adPrice = adPrice;
	}

	public void setChannels(ArrayList<String> channels) {
		this.channels = new ArrayList<String>();
		this.channels.addAll(channels);
	}

	/**
	 * Any positive value counts as displayed; 0 or a negative value does not.
	 */
	public void setDisplay(int display) {
		this.display = display > 0;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = PushType.Parse(type);
	}

}
