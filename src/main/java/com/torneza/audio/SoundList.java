/*
 * Loads audio clips in the background and plays, loops or stops them by the relative name they
 * were requested under. startLoading spawns a low-priority thread that searches a list of
 * candidate URLs, probes each by opening it, and stores the first clip found in clipList. Clips
 * that are looped are also tracked in loopList with a flag saying whether they are sounding now,
 * which setMute uses to stop them all and later restart them. Calls for a name whose loader has
 * not finished find nothing and print a message.
 */
package com.torneza.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class SoundList {
 private static final Boolean TRUE = Boolean.TRUE;
 private static final Boolean FALSE = Boolean.FALSE;
 
 /**
  * When null, loading skips the class-path lookups and builds clips with Applet.newAudioClip
  * instead.
  */
 private Applet applet;
 private URL baseURL;
 /**
  * Maps each requested relative name to its loaded AudioClip; the loader thread writes it and the
  * play methods read it.
  */
 private Hashtable clipList;
 private Hashtable loopList;
 private boolean mute = false;
 
 public SoundList(Applet applet, URL baseURL) {
  this.applet = applet;
  this.baseURL = baseURL;
    clipList = new Hashtable();
    loopList = new Hashtable();
 }

 public SoundList(URL baseURL) {
  this(null, baseURL);
 }
 
 public void startLoading(String relativeURL) {
  // Returns at once; the thread started in the SoundLoader constructor fills clipList later, and a
  // repeated call for the same name loads again and replaces the entry.
  new SoundLoader(this, relativeURL);
 }

 public void stopClip(String relativeURL) {
  AudioClip clip = (AudioClip)clipList.get(relativeURL);
  // A clip that is not loaded is not playing, so there is nothing to stop.
  if (clip != null) {
   clip.stop();
   // Dropping it from loopList keeps setMute(false) from restarting it.
   loopList.remove(clip);
  }
 }
 
 public void playClip(String relativeURL) {
  if (!isMute()) {
   AudioClip clip = (AudioClip)clipList.get(relativeURL);
   if (clip != null) {
    clip.play();
   } else {
    System.err.println("\"" + relativeURL + "\" AudioClip is not loaded");
   }
  }
 }

 public void loopClip(String relativeURL) {
  AudioClip clip = (AudioClip)clipList.get(relativeURL);
  if (clip != null) {
   if (!isMute()) {
    clip.loop();
   }
   // The clip is recorded as looping even when muted, so setMute can find it later. While muted
   // it is held stopped (FALSE), so that unmuting starts it.
   loopList.put(clip, isMute() ? FALSE : TRUE);
  } else {
   System.err.println("\"" + relativeURL + "\" AudioClip is not loaded");
  }
 }
 
 public void setMute(boolean mute) {
  // Only a real change acts, so repeated calls do not stop or restart clips twice.
  if (this.mute != mute) {
   this.mute = mute;
   if (isMute()) {
    // Stops all clips
    for (Enumeration enumeration = loopList.keys(); enumeration.hasMoreElements(); ) {
     AudioClip clip = (AudioClip)enumeration.nextElement();
     if (((Boolean)loopList.get(clip)).booleanValue()) {
      clip.stop();
      loopList.put(clip, FALSE);
     }
    }
   } else {
    // Restarts all clips
    for (Enumeration enumeration = loopList.keys(); enumeration.hasMoreElements(); ) {
     AudioClip clip = (AudioClip)enumeration.nextElement();
     if (!((Boolean)loopList.get(clip)).booleanValue()) {
      clip.loop();
      loopList.put(clip, TRUE);
     }
    }
   }
  }
 }
 
 public boolean isMute() {
  return mute;
 }
 
 private void putClip(AudioClip clip, String relativeURL) {
  clipList.put(relativeURL, clip);
 }

 private static class SoundLoader extends Thread {
  private String relativeURL;
  private final SoundList soundList;
  
  SoundLoader(SoundList soundList, String relativeURL) {
   this.soundList = soundList;
   this.relativeURL = relativeURL;
   setPriority(MIN_PRIORITY);
   start();
  }
  
  private URL checkURL(URL url) {
   // Opening a stream only probes that the resource exists, and it is closed at once. Any
   // IOException counts as not found.
   try {
    url.openStream().close();
   } catch (IOException e) {
    url = null;
   }
   return url;
  }

  private URL checkURL(URL url, String file) {
   URL checkURL = null;
   try {
    checkURL = checkURL(new URL(url, file));
   } catch (MalformedURLException e) {
   }
   return checkURL;
  }

  private URL checkURL(String file) {
   URL checkURL = null;
   try {
    checkURL = checkURL(new URL(file));
   } catch (MalformedURLException e) {
   }
   return checkURL;
  }

  public void run() {
   URL url = null;
   AudioClip clip = null;
   
   if (soundList.applet != null) {
    // Candidates are tried in order, each only if the previous found nothing: the system class
    // path, the applet class's resources, relativeURL against baseURL, relativeURL as an absolute
    // URL, then the same two with a leading '/', which resolves against the root of baseURL's host
    // rather than its directory.
    url = ClassLoader.getSystemResource(relativeURL);
    
    if (url != null) {
     url = checkURL(url);
    }
    
    if (url == null) {
     url = soundList.applet.getClass().getResource(relativeURL);
     if (url != null) {
      url = checkURL(url);
     }
    }
    
    if (url == null) {
     url = checkURL(soundList.baseURL, relativeURL);
    }
    
    if (url == null) {
     // A name without a protocol makes new URL throw, so this candidate then yields null.
     url = checkURL(relativeURL);
    }
    
    if (url == null) {
     url = checkURL(soundList.baseURL, "/" + relativeURL);
    }
    
    if (url == null) {
     url = checkURL("/" + relativeURL);
    }
    
    if (url != null) {
     clip = soundList.applet.getAudioClip(url);
    }
   } else {
    url = checkURL(soundList.baseURL, relativeURL);

    if (url == null) {
     url = checkURL(relativeURL);
    }

    if (url != null) {
     clip = Applet.newAudioClip(url);
    }
   }
   
   if (clip != null) {
    soundList.putClip(clip, relativeURL);
   } else {
    System.err.println(relativeURL + " can't be found");
   }
  }
 }
}
