/*
 * List adapter for audio album rows. Each row shows the item's first thumbnail, its title and
 * description, a size label taken from its first audio entry, and a playing marker. The marker is
 * driven by a playFlags list that runs parallel to the items and is read by position. Rows are
 * reused through a MusicItemViewHolder kept in the view's tag, so every bind resets each text and
 * marker, covering both the present and the absent case.
 */
package cn.com.obrafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;

import java.util.List;

/**
 * 音频专辑列表适配器
 */
public class MusicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private List<ArticleItem> items;
	
	/**
	 * A value of 1 at a row's position marks that row as playing. A null list, or one shorter than
	 * the items, leaves rows shown as not playing.
	 */
	private List<Integer> playFlags;

	public MusicListAdapter(Context context, List<ArticleItem> items, List<Integer> playFlags) {
		this.context = context;
		this.items = items;
		this.playFlags = playFlags;
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void loadCover(String url, ImageView cover) {
		// An empty or null URL skips the load entirely.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		SlateApplication.cacheManager.loadImage(cover, url);	
		}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ArticleItem getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	public static class MusicItemViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView desc;
		public TextView duration;
		public GifView playingGif;// 音频播放状态
		public ImageView playLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleItem item = items.get(position);
		MusicItemViewHolder viewHolder;
		if (null == convertView) {
			// Inflated without a parent. The holder is created only here and is then reused for
			// every later bind of this view.
			convertView = inflater.inflate(R.layout.item_music, null);
			viewHolder = new MusicItemViewHolder();
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.music_item_cover);
			viewHolder.title = (TextView) convertView.findViewById(R.id.music_item_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.music_item_dec);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.music_item_duration);
			viewHolder.playingGif=(GifView) convertView.findViewById(R.id.music_item_playing);
			viewHolder.playLine=(ImageView) convertView.findViewById(R.id.play_red_line);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (MusicItemViewHolder) convertView.getTag();

		if (null != item.getThumbList() && item.getThumbList().size() > 0)
			loadCover(item.getThumbList().get(0).getUrl(), viewHolder.cover);
		if (null != item.getTitle())
			viewHolder.title.setText(item.getTitle());
		else
			viewHolder.title.setText("");
		if (null != item.getDesc())
			viewHolder.desc.setText(item.getDesc());
		else
			viewHolder.desc.setText("");
		
		//判断当前item是否处于播放状态
		if(playFlags!=null&&playFlags.size()>position&&playFlags.get(position)==1){
		   viewHolder.playLine.setVisibility(View.VISIBLE);
		   viewHolder.playingGif.setVisibility(View.VISIBLE);
		   // The animated resource is set again on each bind in which the row is playing.
		   viewHolder.playingGif.setMovieResource(R.raw.music_playing);
		}else{
			// INVISIBLE keeps the marker's space, so a row's layout does not shift when it stops
			// playing.
			viewHolder.playLine.setVisibility(View.INVISIBLE);
			viewHolder.playingGif.setVisibility(View.INVISIBLE);
		}
		
		if(null!=item.getAudioList()&&item.getAudioList().size()>0){
			// The label is the first audio entry's getSize() divided by 1024*1024, followed by
			// "M".
			viewHolder.duration.setText(item.getAudioList().get(0).getSize()/(1024*1024)+"M");
		}else{
			viewHolder.duration.setText("");
		}

		return convertView;
	}

}
