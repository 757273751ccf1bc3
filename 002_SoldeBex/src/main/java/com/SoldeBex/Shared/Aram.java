package com.SoldeBex.Shared;

public class Aram
{
  public static final String PAT = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String PATDEF = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String USEPAT = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String SP = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String RxAlloc = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String SxAlloc = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String Line = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String FromFlag = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String ToFlag = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String ByFlag = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String Type = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String CableType = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String RXY = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String SXY = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String EastingFrom = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String EastingTo = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String NorthingFrom = /*cipher*/"".intern(); //$NON-NLS-1$
  public static final String NorthingTo = /*cipher*/"".intern(); //$NON-NLS-1$

  public static final String SurveyCoord = /*cipher*/"".intern(); //$NON-NLS-1$
}
