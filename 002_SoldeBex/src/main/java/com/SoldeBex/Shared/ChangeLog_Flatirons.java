package com.SoldeBex.Shared;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * The program's change log: its releases, newest first, each with its list of changes.
 */
public class ChangeLog_Flatirons implements IChangeLog
{
  public static class ChangeLogRelease
  {
    public String Date = ""; //$NON-NLS-1$
    public String Version = ""; //$NON-NLS-1$
    public ArrayList<String> Changes = new ArrayList<String>();
    public ChangeLogRelease(String Date, String Version)
    {
      this.Date = Date;
      this.Version = Version;
    }
  }

  private static final ChangeLog_Flatirons instance = new ChangeLog_Flatirons();

  protected final ArrayList<ChangeLogRelease> releases = new ArrayList<ChangeLogRelease>();

  public static ChangeLog_Flatirons singleton()
  {
    return instance;
  }

  public String currentVersion()
  {
    return releases.isEmpty() ? "" : releases.get(0).Version;
  }

  public String currentDate()
  {
    return releases.isEmpty() ? "" : releases.get(0).Date;
  }

  // One line per release (version and date), followed by one line per change.
  public ListModel<String> getListModel()
  {
    DefaultListModel<String> model = new DefaultListModel<String>();
    for (ChangeLogRelease release : releases) {
      model.addElement(release.Version + "  " + release.Date);
      for (String change : release.Changes) {
        model.addElement("    " + change);
      }
    }
    return model;
  }
}
