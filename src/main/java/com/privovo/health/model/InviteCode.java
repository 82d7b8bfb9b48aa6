package com.privovo.health.model;

// The Java object associated with InviteCode entry in Json object.
public class InviteCode {
  public String code;
  /**
   * The date format is whatever the server sends.
   */
  public String create_at; // Date when the code is created.
  public String expires_at; // Date when the code will expire.
  public String invitee_id; // The user ID of the invited user.
  public String inviter_id; // The user ID of the inviter.
  public String inviter_points; // Points rewarded for the inviter.
  public String invitee_points; // Points awarded to invitee.
  public String invite_at; // Date when the invitee accepted the invitation.
}
