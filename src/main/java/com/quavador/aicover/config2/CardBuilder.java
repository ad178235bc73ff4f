/*
 * Turns search results into an ordered run of reply cards passed to a SessionCallback: a text
 * header per app section, native app choices grouped up to four per card, cloud app list cards,
 * and contact cards. Cards are added in display order. The ReplyMode values that mark where a
 * group starts, continues and ends are set afterwards on the objects already added, so the last
 * card of each section is kept and re-marked once the later sections are known.
 */
package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.R;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.WapInfo;
import com.quavador.aicover.session.ChoiceReply;
import com.quavador.aicover.session.ContactMode;
import com.quavador.aicover.session.ContactReply;
import com.quavador.aicover.session.ListResult;
import com.quavador.aicover.session.ReplyMode;
import com.quavador.aicover.session.SessionCallback;
import com.quavador.aicover.session.TextValueReply;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardBuilder
{

	/**
	 * Packs apps into ChoiceReply cards of up to four items and adds each card to callback when it
	 * fills or the list ends. The first card becomes Full if it is the only one, otherwise Start.
	 * The returned last card keeps Middle for the caller to re-mark, and null is returned for an
	 * empty list. Example: six apps give card A with four items (Start) and card B with two
	 * (returned, Middle).
	 */
	private static ChoiceReply groupCards( List apps, SessionCallback callback )
	{
		int index = 0;

		ChoiceReply head = null;
		ChoiceReply last = null;
		ChoiceReply reply = null;
		Iterator iterator = apps.iterator();

		while ( iterator.hasNext() )
		{
			if ( reply == null )
			{
				reply = new ChoiceReply();
				reply.setMode( ReplyMode.Middle );

				if ( head == null )
				{
					last = head = reply;
				}
				else
				{
					last = reply;
				}
			}

			BaseInfo app = (BaseInfo) iterator.next();
			index++;

			// index is the slot in the current card and resets to 0 on the fourth item, so the
			// fifth app opens a new card.
			switch ( index )
			{
				case 1:
					reply.setPrimaryItem( app );
					break;

				case 2:
					reply.setSecondaryItem( app );
					break;

				case 3:
					reply.setTertiaryItem( app );
					break;

				case 4:
					reply.setQuaternaryItem( app );
					index = 0;
					callback.addResult( reply );
					reply = null;
					break;
			}
		}

		if ( reply != null )
		{
			callback.addResult( reply );
		}

		if ( head != null )
		{
			if ( head == last )
			{
				head.setMode( ReplyMode.Full );
			}
			else
			{
				head.setMode( ReplyMode.Start );
			}
		}

		return last;
	}

	/**
	 * Every element must be an AppDetailInfo, because the typed iterator casts it. A null or empty
	 * list adds nothing, not even the header, and the last card is re-marked End after it was
	 * added.
	 */
	public static void addCloudAppCards( Context context, List cloudApps, SessionCallback callback )
	{
		if ( context == null || cloudApps == null || cloudApps.size() == 0 || callback == null )
		{
			return;
		}

		{
			TextValueReply header = new TextValueReply();
			header.setValue( context.getString( R.string.asr_session_cloud_app_tip ) );
			header.setMode( ReplyMode.Start );
			callback.addResult( header );
		}

		ListResult lastCloudReply = null;
		Iterator<AppDetailInfo> iterator = cloudApps.iterator();
		AppDetailInfo cloudApp;

		while ( iterator.hasNext() )
		{
			cloudApp = iterator.next();
			lastCloudReply = new ListResult();
			lastCloudReply.setTarget( cloudApp );
			lastCloudReply.setMode( ReplyMode.Middle );

			callback.addResult( lastCloudReply );
		}

		if ( lastCloudReply != null )
		{
			lastCloudReply.setMode( ReplyMode.End );
		}
	}
	
	/**
	 * Builds up to three sections in the order native apps, cloud apps, contacts, then sets the
	 * modes at the section boundaries. Cloud cards are added only when includeCloud and
	 * includeContact are both true. Example: five AppInfo and two ContactInfo with includeContact
	 * true give header Start, a four-app card Start, a one-app card MiddleEnd, then contacts
	 * MiddleStart and End.
	 */
	public static void addAllCards( Context context, List results, SessionCallback callback, boolean includeContact, boolean includeCloud,
			boolean isForce )
	{
		if ( context == null || results == null || results.size() == 0 || callback == null )
		{
			return;
		}
		List<BaseInfo> nativeApps = new ArrayList<BaseInfo>();
		Iterator iterator = results.iterator();
		BaseInfo resultItem;

		while ( iterator.hasNext() )
		{
			resultItem = (BaseInfo) iterator.next();
			// Only AppInfo and WapInfo count as native apps, and every element of results must
			// cast to BaseInfo.
			if ( resultItem instanceof AppInfo || resultItem instanceof WapInfo )
			{
				nativeApps.add( resultItem );
			}
		}

		ChoiceReply lastNativeReply = null;

		if ( nativeApps.size() > 0 )
		{
			{
				TextValueReply header = new TextValueReply();
				header.setValue( context.getString( R.string.asr_session_native_app_tip ) );
				header.setMode( ReplyMode.Start );
				callback.addResult( header );
			}

			// Under isForce, more than eight native apps go into one ChoiceReply holding all of
			// them instead of cards of four.
			if ( isForce && nativeApps.size() > 8 )
			{
				lastNativeReply = new ChoiceReply();
				lastNativeReply.setItems( nativeApps );
				lastNativeReply.setMode( ReplyMode.Middle );
				callback.addResult( lastNativeReply );
			}
			else
			{
				lastNativeReply = groupCards( nativeApps, callback );
			}
		}

		List<AppDetailInfo> cloudApps = new ArrayList<AppDetailInfo>();
		ListResult lastCloudReply = null;

		if ( includeCloud && includeContact )
		{
			iterator = results.iterator();
			while ( iterator.hasNext() )
			{
				resultItem = (BaseInfo) iterator.next();
				if ( resultItem instanceof AppDetailInfo )
				{
					cloudApps.add( (AppDetailInfo) resultItem );
				}
			}

			if ( cloudApps.size() > 0 )
			{
				{
					TextValueReply header = new TextValueReply();
					header.setValue( context.getString( R.string.asr_session_cloud_app_tip ) );
					// The header is Start when no native cards came before it, otherwise
					// MiddleStart.
					header.setMode( ( lastNativeReply == null ) ? ReplyMode.Start : ReplyMode.MiddleStart );
					callback.addResult( header );
				}
				if ( isForce && cloudApps.size() > 2 )
				{
					// The mode of this single card is not set here; the boundary pass below makes
					// it End or MiddleEnd.
					lastCloudReply = new ListResult();
					lastCloudReply.setItems( cloudApps );
					callback.addResult( lastCloudReply );
				}
				else
				{
					// cloudApps is non-empty and holds only AppDetailInfo here, so the returned
					// card is never null.
					lastCloudReply = buildCloudAppCards( cloudApps, callback );
				}
			}
		}

		ContactReply firstContactReply = null;
		ContactReply lastContactReply = null;

		// Contacts get no header. The first card is remembered so its mode can be set once the
		// count is known.
		if ( includeContact )
		{
			iterator = results.iterator();

			while ( iterator.hasNext() )
			{
				BaseInfo contactItem = (BaseInfo) iterator.next();

				if ( contactItem instanceof ContactInfo )
				{
					lastContactReply = new ContactReply();
					lastContactReply.setContact( (ContactInfo) contactItem );
					lastContactReply.setType( ContactMode.Search );
					lastContactReply.setMode( ReplyMode.Middle );

					callback.addResult( lastContactReply );

					if ( firstContactReply == null )
					{
						firstContactReply = lastContactReply;
					}
				}
			}
		}

		// Whichever section comes last ends the group, and the last card of each earlier section
		// becomes MiddleEnd. This overwrites any mode set earlier, including Full from groupCards.
		if ( lastContactReply != null )
		{
			if ( firstContactReply == lastContactReply )
			{
				// A lone contact is Full when it is the only section, and FullNoPadding when cards
				// come before it.
				lastContactReply.setMode( ( lastCloudReply == null && lastNativeReply == null ) ? ReplyMode.Full : ReplyMode.FullNoPadding );
			}
			else
			{
				firstContactReply.setMode( ( lastCloudReply == null && lastNativeReply == null ) ? ReplyMode.Start : ReplyMode.MiddleStart );

				lastContactReply.setMode( ReplyMode.End );
			}
			if ( lastNativeReply != null )
			{
				lastNativeReply.setMode( ReplyMode.MiddleEnd );
			}

			if ( lastCloudReply != null )
			{
				lastCloudReply.setMode( ReplyMode.MiddleEnd );
			}
		}
		else if ( lastCloudReply != null )
		{
			lastCloudReply.setMode( ReplyMode.End );

			if ( lastNativeReply != null )
			{
				lastNativeReply.setMode( ReplyMode.MiddleEnd );
			}
		}
		else
		{
			// With only native cards, a single card already marked Full by groupCards keeps that
			// mode; otherwise the last card becomes End.
			if ( lastNativeReply != null && lastNativeReply.getMode() != ReplyMode.Full )
			{
				lastNativeReply.setMode( ReplyMode.End );
			}
		}
	}

	public static void addSearchItems( List contacts, SessionCallback callback, ContactMode contactType )
	{
		addSearchItemsWithTitle( contacts, callback, contactType, null );
	}

	/**
	 * Every element must be a ContactInfo, and title goes on the first card only when it is
	 * non-empty. One card becomes Full; with two or more, the first is Start and the last End.
	 */
	public static void addSearchItemsWithTitle( List contacts, SessionCallback callback, ContactMode contactType, String title )
	{
		if ( contacts == null || contacts.size() == 0 || callback == null )
		{
			return;
		}

		Iterator iterator = contacts.iterator();

		ContactReply head = null;
		ContactReply reply = null;

		while ( iterator.hasNext() )
		{
			reply = new ContactReply();
			reply.setContact( (ContactInfo) iterator.next() );
			reply.setType( contactType );
			reply.setMode( ReplyMode.Middle );

			callback.addResult( reply );

			if ( head == null )
			{
				if ( title != null && title.length() > 0 )
				{
					reply.setText( title );
				}

				head = reply;
			}
		}

		// head differs from reply only when two or more cards were added; the list is non-empty
		// here, so head is never null in the else branch.
		if ( head != reply )
		{
			if ( head != null )
			{
				head.setMode( ReplyMode.Start );
			}

			if ( reply != null )
			{
				reply.setMode( ReplyMode.End );
			}
		}
		else
		{
			head.setMode( ReplyMode.Full );
		}
	}

	/**
	 * Skips elements that are not AppDetailInfo and returns the last card added, or null when none
	 * matched.
	 */
	private static ListResult buildCloudAppCards( List cloudApps, SessionCallback callback )
	{
		ListResult lastReply = null;
		for ( Object cloudApp : cloudApps )
		{
			if ( cloudApp instanceof AppDetailInfo )
			{
				lastReply = new ListResult();
				lastReply.setTarget( (AppDetailInfo) cloudApp );
				lastReply.setMode( ReplyMode.Middle );

				callback.addResult( lastReply );

			}
		}

		return lastReply;
	}
}
