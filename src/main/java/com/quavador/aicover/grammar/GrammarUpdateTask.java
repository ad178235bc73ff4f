/*
 * Background job that rebuilds the local speech grammar. It gathers contact and app names from
 * GrammarBuilder and adds the account name in one session case. It removes duplicates and three
 * fixed phrases from the "|"-separated app names, then fills the "grammar.xbnf" template. The
 * result is logged and handed to the owner's engine to build.
 */
package com.quavador.aicover.grammar;

import android.text.TextUtils;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.loader.SessionManager;
import com.quavador.util.Logger;

import java.util.HashSet;
import java.util.Set;

class GrammarUpdateTask implements Runnable{
	
	final LocalGrammarEngine owner;
	
	GrammarUpdateTask(LocalGrammarEngine owner){
		this.owner = owner;		
	}
	
	@Override
	public void run(){
		GrammarBuilder builder = GrammarBuilder.getInstance();
		String contactString = builder.getContactGrammar(owner.context);
		Logger.info(LocalGrammarEngine.TAG, "contactString:"+contactString);
		String appName = builder.getAppGrammar(owner.context);
		String installedAppNames = builder.getAppListGrammar(owner.context);
		// When both sources are present they are joined with "|". When only the installed list is
		// present it is used alone, and when only appName is present it stays as is.
		if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(installedAppNames)){
			appName = String.format("%s|%s", appName,installedAppNames);
		} else if (TextUtils.isEmpty(appName)){
			appName = installedAppNames;
		}
		// The account name is added only when the account is started and unexpired and
		// isMatchingDevice is false.
		if (SessionManager.getInstance().getAccount() != null 
				&& SessionManager.getInstance().getAccount().isStarted()
				&& !SessionManager.getInstance().getAccount().isExpired() 
				&& !SessionManager.getInstance().isMatchingDevice()){
			appName = String.format("%s|%s", appName,SessionManager.getInstance().getAccount().getName());
		}
		String [] filters = appName.split("\\|");
		// drop generic call/sms phrases and duplicate names
		Set set = new HashSet();
		for (int i = 0; i < filters.length;i++){
			if (!"打电话".equals(filters[i]) && !"电话".equals(filters[i]) && !"发短信".equals(filters[i])){
				set.add(filters[i]);
			}	
		}
		StringBuffer sb = new StringBuffer();
		Object [] appNames = set.toArray();
		for (Object name:appNames){
			sb.append(name);
			sb.append("|");
		}
		
		// An empty set gives "" for the template.
		if (sb.length() > 0){
			sb = sb.deleteCharAt(sb.length()-1);
			appName = sb.toString();
		}else {
			appName = sb.toString();
		}
		
		//log xbnf
		String grammar = builder.loadTemplate(owner.context, contactString, appName, "grammar.xbnf");
		EventLog.logEvent(owner.context, "asr_xbnf", grammar);
		if (owner.grammarEngine != null) {
			owner.grammarEngine.setEbnf(grammar);
			owner.grammarEngine.start();
		}
	}
}
