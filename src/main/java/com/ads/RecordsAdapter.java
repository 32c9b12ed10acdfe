package com.ads;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.wanam.easycallrecorder.R;

public class RecordsAdapter extends ArrayAdapter {

    /**
     * Built on the first showOptions call and then reused; it keeps the RecordsAdapter of that
     * first call as its owner, whose context OptionsAdapter reads for screen density.
     */
    private static ListAdapter optionsAdapter = null;

    final Context context;
    List records;

    public RecordsAdapter(Context context, List records) {
        super(context, R.layout.call_row, records);
        this.records = records;
        this.context = context;
    }

    /**
     * Picks the external or the internal path of the recording, then makes an
     * intent to let the user choose how to send the file.
     *
     * @param fileName name of the recording file.
     */
    void shareRecording(String fileName) {

        // The existence check only decides which root goes into the stream URI; if the file is in
        // neither place, the internal path is still sent.
        String recordsDir = StorageUtils.getExternalStoragePath() + "/" + "EasyCallRecords";

        File f = new File(recordsDir, fileName);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sendMail_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sendMail_body));

        if (f.exists())
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + StorageUtils.getExternalStoragePath() + "/EasyCallRecords/" + fileName));
        else
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + context.getFilesDir().getAbsolutePath() + "/EasyCallRecords/" + fileName));

        sendIntent.setType("audio/3gpp");
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_mail)));

    }

    /**
     * Asks the user to confirm deletion of a record.
     *
     * @param fileName name of the file.
     * @param position position of the record in the ListView.
     */
    void confirmDelete(String fileName, int position) {
        // Nothing is removed here; the file name and position go to DeleteRecordListener, which is
        // attached only to the OK button.
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.confirm_delete_title)
                .setMessage(R.string.confirm_delete_text)
                .setPositiveButton(android.R.string.ok, new DeleteRecordListener(this, fileName, position))
                .setNegativeButton(android.R.string.no, new NoOpClickListener(this))
                .show();
    }

    /**
     * Displays options dialog for the given record and its name.
     *
     * @param fileName name of the file.
     * @param title    Title to be used in the dialog
     * @param position position of the record in the ListView.
     */
    public void showOptions(final String fileName, String title, final int position) {
        if (optionsAdapter == null) {
            // The dialog reports a tap by its index in this array, so the order fixes what
            // RecordOptionsListener receives: 0 play, 1 send, 2 delete.
            Choice[] choices = new Choice[3];
            choices[0] = new Choice(context.getString(R.string.confirm_play), android.R.drawable.ic_menu_slideshow);
            choices[1] = new Choice(context.getString(R.string.confirm_send), android.R.drawable.ic_menu_send);
            choices[2] = new Choice(context.getString(R.string.options_delete), android.R.drawable.ic_menu_delete);
            // The same array is passed as both the shown objects and the icon source, so the text
            // and icon at position i come from one Choice.
            optionsAdapter = new OptionsAdapter(this, context, android.R.layout.select_dialog_item, android.R.id.text1, choices, choices);
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.options_title) + title)
                .setAdapter(optionsAdapter, new RecordOptionsListener(this, fileName, position))
                .show();
    }

    void playRecording(String fileName) {
        Uri uri;

        String recordsDir = StorageUtils.getExternalStoragePath() + "/" + "EasyCallRecords";

        File f = new File(recordsDir, fileName);

        // Same fallback as shareRecording: the external EasyCallRecords folder if the file exists
        // there, otherwise the app's internal files directory.
        if (f.exists())
            uri = Uri.parse("file://" + StorageUtils.getExternalStoragePath() + "/EasyCallRecords/" + fileName);
        else
            uri = Uri.parse("file://" + context.getFilesDir().getAbsolutePath() + "/EasyCallRecords/" + fileName);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/3gpp");
        context.startActivity(intent);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordingInfo recordingInfo = (RecordingInfo) records.get(position);

        if (!recordingInfo.isPhotoLoaded()) {
            // The photo lookup starts only while the RecordingInfo says its photo is not yet
            // loaded; the badge below shows getPhoto() only if it is non-null when checked.
            new ContactPhotoLoader(context, recordingInfo).loadContactPhoto();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused: each call inflates a fresh row and binds new listeners to
        // this row's own file name and position.
        View rowView = inflater.inflate(R.layout.call_row, parent, false);

        TextView contactTxt = rowView.findViewById(R.id.concact_name);
        TextView timeTxt = rowView.findViewById(R.id.record_time);
        ImageButton button = rowView.findViewById(R.id.btn_play);
        ImageView imageView = rowView.findViewById(R.id.img_call_type);

        String fileName = recordingInfo.getFileName();

        // Names are expected as caller, then "_t_", then the timestamp; contact[0] is the caller
        // part. A name without "_t_" yields a one-element array, so contact[1] throws.
        String contact[] = fileName.split("_t_");

        // The 14 characters are year(4) month(2) day(2) hour(2, 00–23; "kk" also reads 24 as 00) minute(2) second(2).
        // A name with fewer than 14 characters after "_t_" makes substring throw.
        String time = contact[1].substring(0, 14);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss", Locale.ENGLISH);
        Date date = new Date();

        // If parsing fails, date keeps its new Date() value, so the row shows the current time
        // instead of the call time.
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formatted = DateFormat.getDateInstance().format(date) + " " + DateFormat.getTimeInstance().format(date);
        timeTxt.setText(formatted);

        String contactName = contact[0];

        // A non-empty contact name replaces the file-name prefix, and that chosen label also
        // becomes the dialog title through the long-press listener.
        if (recordingInfo.getContactName() != null && !recordingInfo.getContactName().isEmpty()) {
            contactName = recordingInfo.getContactName();
        }

        contactTxt.setText(contactName);
        button.setOnClickListener(new PlayClickListener(this, fileName));
        rowView.setOnLongClickListener(new RecordLongClickListener(this, fileName, contactName, position));

        QuickContactBadge imgContact = rowView.findViewById(R.id.img_contact);

        if (recordingInfo.getPhoto() != null)
            imgContact.setImageBitmap(recordingInfo.getPhoto());


        // -1 hides the call-type icon, 1 shows the incoming icon and 2 the outgoing one; any other
        // value leaves the image as the layout defines it.
        if (recordingInfo.getCallType() == -1)
            imageView.setVisibility(View.GONE);
        else if (recordingInfo.getCallType() == 1)
            imageView.setImageResource(R.drawable.ic_in);
        else if (recordingInfo.getCallType() == 2)
            imageView.setImageResource(R.drawable.ic_out);

        return rowView;
    }
}
