/*
 * Records call audio in a started foreground service driven by intents whose "callState" extra is
 * a command: 2 starts recording, 3 stops and keeps the file, and 4 stops and deletes it. Fields
 * such as the phone number, the in-call and recording flags and the output path carry state from
 * one command to the next. A start command shows the foreground notification, then sets up a
 * MediaRecorder on the voice-call source, falling back to the default source if that fails. Stop
 * commands release the recorder before ending the foreground state and stopping the service, and
 * onDestroy releases it again.
 */
package ma.wanam.easycallrecorder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.ads.RecordingErrorListener;
import com.ads.RecordingInfoListener;
import com.ads.StorageUtils;

public class RecordingService extends Service {
	
	/**
	 * Non-null only from startRecording until releaseRecorder nulls it, so releasing twice does
	 * nothing the second time.
	 */
	private MediaRecorder recorder = null;
	/**
	 * Set by the first start command only; later start commands keep it until a stop command (3 or
	 * 4) clears it.
	 */
	private String phoneNumber = null;
	private boolean inCall = false;
	private boolean recording = false;
	private boolean notificationShown = false;
	private String outputPath;
	private boolean showNotifs = true;
	
	/**
	 * Unlike a plain release, this deletes the output file even when stopping succeeded; used for
	 * command 4 and when both start attempts fail.
	 */
	private void cleanupRecording() {
		releaseRecorder();
		// Reset flags and params
		this.recording = false;
		// Delete output file
		deleteOutputFile();
		
	}
	
	private void startRecording(Intent intent) {
		
		this.recorder = new MediaRecorder();
		
		boolean err =  false;
		
		try {

				this.recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
				this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// The file path comes from the phone number and the "callType" extra, which is 1
				// when absent; the fallback below reuses this path.
				this.outputPath = StorageUtils.buildRecordFilePath(this.phoneNumber, intent.getIntExtra("callType", 1));
				this.recorder.setOutputFile(this.outputPath);

				this.recorder.setOnErrorListener(new RecordingErrorListener(this));
				this.recorder.setOnInfoListener(new RecordingInfoListener(this));
			
				this.recorder.prepare();
	            // Blocks the calling thread for one second between prepare and start.
	            Thread.sleep(1000);
				this.recorder.start();
				this.recording = true;
				
	    	} catch (Throwable failedStart) {
	    		// Failed to start using VOICE_CALL, retry with the default audio source
	    		failedStart.printStackTrace();
	    		
	    		try {
	    			// reset returns the recorder to its initial state so the source, format,
	    			// encoder and file can be set again for the second attempt.
	    			this.recorder.reset();
	    			this.recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
	    			
	    			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    			this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    			this.recorder.setOutputFile(this.outputPath);

	    			this.recorder.setOnErrorListener(new RecordingErrorListener(this));
	    			this.recorder.setOnInfoListener(new RecordingInfoListener(this));	    			
	    			
	    			this.recorder.prepare();
		            Thread.sleep(1000);
	    			this.recorder.start();
	    			this.recording = true;
	    			
	    		} catch (Throwable e) {
		    		// Cleanup + delete output file on fatal error
		    		e.printStackTrace();
		    		err = true;
		    	}
	    	} 
			
			
		// err is true only when the fallback attempt also failed.
		if (err) {
			cleanupRecording();
		}
		
		// Also true after a fatal error, since cleanupRecording clears the recording flag.
		if (!this.recording) {
			Toast.makeText(this, getString(R.string.record_impossible), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Gives code outside the class a way to run the private cleanup on a given instance.
	 */
	public static void cleanupService(RecordingService rec) {
		rec.cleanupRecording();
	}

	private void endService() {
		stopForeground(true);
		this.notificationShown = false;
    	this.stopSelf();
	}
	
	private void deleteOutputFile() {
		StorageUtils.deleteFile(this.outputPath);
		this.outputPath = null;
	}
	
	/**
	 * Stop, reset and release each sit in their own try block, so a failure in one still lets the
	 * later steps run; any failure deletes the output file.
	 */
	private void releaseRecorder() {
		if (this.recorder != null) {
			boolean err = false; 
			// Stop recording
    		try {
    			this.recorder.stop();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    			err = true;
    		} catch (RuntimeException e) {
    			err = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        		err = true;	
        	}
    		// Reset
    		try {
    			this.recorder.reset();	
    		} catch (Exception e) {
    			e.printStackTrace();
    			err = true;	
    		}
    		
    		// Release
    		try {
    			this.recorder.release();	
    		} catch (Exception e) {
    			e.printStackTrace();
    			err = true;
    		}
			
			// Cleared before deleting the file so a later call skips all of this.
			this.recorder = null;
			
			if (err) {
				deleteOutputFile();
			}
			
		}
	}   
    
	@SuppressLint("NewApi")
	private void showNotification() {
		/* Show the foreground notification once, unless notifications are disabled */
		if (!this.notificationShown && this.showNotifs) {
	    	Intent intent = new Intent(this, MainActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	PendingIntent i = PendingIntent.getActivity(this.getBaseContext(), 0, intent, 0);
	        
	    	Notification noti; 
	    	
	    	
	    	Notification.Builder builder = 
	    			new Notification.Builder(this.getBaseContext())
		        	.setContentTitle(getString(R.string.notification_title))
		        	.setTicker(getString(R.string.notification_ticker))
		        	.setSmallIcon(R.drawable.ic_launcher)
		        	.setContentIntent(i)
		        	.setOngoing(true);
		    
	        // Builder.build only exists from Jelly Bean on; older versions use getNotification.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        	noti = builder.getNotification();
	        } else {
	        	noti = builder.build();
	        }
	        
	        noti.flags = Notification.FLAG_NO_CLEAR;
	        
	        // endService's stopForeground(true) removes this notification and clears
	        // notificationShown so the next start shows it again.
	        startForeground(1989, noti);
	        
	        this.notificationShown = true;
		}
	}
	
	 @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }
	 
	 @Override
	  public void onDestroy() {		
		 releaseRecorder();
		 endService();
		 super.onDestroy();
	  }
	 
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {	

		 // A null intent carries no command and is ignored.
		 if (intent != null) {
		 
			 // 0 is the default when the extra is missing and means no command.
			 int curRecState = intent.getIntExtra("callState", 0);
			 this.showNotifs = intent.getBooleanExtra("showNotifs", true);
			 
			 if (curRecState != 0) {
				 /* Parse command -> 2: start recording  3: stop and keep the recording  4: stop and delete the recording */

				 if (curRecState == 2) {
					 if (this.phoneNumber == null) { 
						 this.phoneNumber = intent.getStringExtra("phoneNumber");
					 }
					 this.inCall = true;
					 
					 // inCall was just set, so this reduces to having a number and not already
					 // recording, which keeps repeated start commands from opening a second
					 // recorder.
					 if (this.phoneNumber != null && this.inCall && !this.recording) {
						 showNotification();
						 startRecording(intent);
					 }
					 
				 } else if (curRecState == 3) {
					 this.inCall = false;
					 this.phoneNumber = null;
					 // Releasing keeps the file unless stopping, resetting or releasing failed.
					 releaseRecorder();
					 this.recording = false;
					 endService();
					 	
				 } else if (curRecState == 4) {
					 this.inCall = false;
					 this.phoneNumber = null;
					 
					 cleanupRecording();
					 endService();
					 
				 }
			 }
		 } 

	   // Returns the base class's default start mode.
	   return super.onStartCommand(intent, flags, startId);

	 }

}
