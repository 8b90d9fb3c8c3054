/*
 * Plain holder for an analysis video's cover, file id and play address.
 */
package gwy.lorratix.app.bean;

public class AnalysisVideoBean {

	public String cover_url;
	public String file_id;
	public String play_url;
	
}
