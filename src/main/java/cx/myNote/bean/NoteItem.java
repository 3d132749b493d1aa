/*
 * Plain note record that converts itself to ContentValues keyed by the NotePad.Notes column names;
 * _ID is written only when id is positive, so a zero id leaves it out.
 */
package cx.myNote.bean;

import android.content.ContentValues;

import cx.myNote.provider.NotePad;

public class NoteItem {
	public int id;
	public long created;//创建时间
	public String note; //备忘录
	public String title;//备忘录标题
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		if(id>0){
			values.put(NotePad.Notes._ID, id);
		}
        values.put(NotePad.Notes.TITLE, title);
        values.put(NotePad.Notes.NOTE, note);
        values.put(NotePad.Notes.CREATED_DATE, created);
        return values;
	}

}
