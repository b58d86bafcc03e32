package com.almefen.ex.flying.points.refresh;

import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.LevelPrefs;
import com.almefen.ex.flying.util.StringUtils;

public class RefreshPolicy {
  private static RefreshPolicy instance;

  public static RefreshPolicy getInstance() {
    if (instance == null) {
      instance = new RefreshPolicy();
    }
    return instance;
  }

  // True once two hours have passed since the last refresh.
  public boolean isExpired(){

    // The limit is 2*60*60*1000L = 7,200,000 ms. The L makes the last multiplication long, so the
    // subtraction and comparison use long arithmetic.
    if (System.currentTimeMillis() - LevelPrefs.getInstance().getLastRefreshTime() >= 2*60*60*1000L){
      return true;
    }

    return false;
  }

  // True when no task has been recorded for today and the user is not a temporary one.
  public boolean needsRefreshToday(){
    // Because && short-circuits, loadUser() is only consulted when the stored task date is empty
    // or differs from today's date.
    if ((StringUtils.isEmpty(LevelPrefs.getInstance().getLastTaskDate()) ||
            !DateUtils.formatDate(System.currentTimeMillis()).equals(LevelPrefs.getInstance().getLastTaskDate())) && !LoginDelegate.getInstance().loadUser().isTemporary()){

      return true;
    }

    return false;
  }
}
