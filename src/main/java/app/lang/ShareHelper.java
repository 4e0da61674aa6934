/*
 * Builds share intents for the app link, a conversation report, free text and a single
 * translation, and opens each through a system chooser. All of them take their strings from
 * resources and include the link that getAppLink makes from the package name. The report and text
 * variants send the same body as both plain and HTML extras.
 */
package app.lang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.res.main.ResourceIdBlock;
import conversation.Conversation;
import conversation.ConversationTurn;

abstract public class ShareHelper {

	public static String getAppLink(Context context) {

		String appId = context.getPackageName();

		// The package name fills the placeholder of the link format.
		return String.format(context.getString(ResourceIdBlock.app_link_format), appId);
	}

	public static void shareApp(Activity activity) {

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		// The subject is "Download", the app name and "FREE" with a trailing space. buildShareBody
		// starts with the same string, so the link follows directly after it.
		intent.putExtra(Intent.EXTRA_SUBJECT, buildShareSubject(activity));
		intent.putExtra(Intent.EXTRA_TEXT, buildShareBody(activity));

		activity.startActivity(Intent.createChooser(intent, activity.getString(ResourceIdBlock.share_app_title)));
	}

	public static void shareReport(Activity activity, Conversation conversation) {

		String appName = activity.getString(ResourceIdBlock.app_name);
		String authorName = activity.getString(ResourceIdBlock.report_subject_suffix);
		String subject = activity.getString(ResourceIdBlock.share_subject_format, appName,
				authorName);

		StringBuilder reportBuilder = new StringBuilder();

		// Each turn becomes two lines, the source language and text, then the target language and
		// translation, followed by an empty line.
		for (ConversationTurn turn : conversation.getTurns()) {

			reportBuilder.append(LanguageUtils.getLanguageDisplayName(activity,
					turn.getSourceLanguage()));
			reportBuilder.append(": ");
			reportBuilder.append(turn.getSourceText());
			reportBuilder.append("\n");
			reportBuilder.append(LanguageUtils.getLanguageDisplayName(activity,
					turn.getTargetLanguage()));
			reportBuilder.append(": ");
			reportBuilder.append(turn.getTranslatedText());
			reportBuilder.append("\n");
			reportBuilder.append("\n");
		}

		String link = getAppLink(activity);
		// The link block wraps the link and the app name, and the signature wraps that block.
		String linkBlock = activity.getString(ResourceIdBlock.app_link_block_format, link,
				appName);
		String signature = activity.getString(ResourceIdBlock.share_signature_format, linkBlock);
		String text = reportBuilder.toString() + signature;

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, text);

		activity.startActivity(Intent.createChooser(intent, activity.getString(ResourceIdBlock.share_chooser_title)));
	}

	public static void shareText(Activity activity, String text) {

		String appName = activity.getString(ResourceIdBlock.app_name);
		String authorName = activity.getString(ResourceIdBlock.text_subject_suffix);
		String subject = activity.getString(ResourceIdBlock.share_subject_format, appName,
				authorName);

		String link = getAppLink(activity);

		String signature = activity.getString(ResourceIdBlock.share_signature_format, link);

		String linkBlock = activity.getString(ResourceIdBlock.app_link_block_format, link,
				appName);

		// The signature that gets sent is the one built around the link block.
		signature = activity.getString(ResourceIdBlock.share_signature_format, linkBlock);

		// Two newlines separate the given text from the signature.
		String shareText = text + "\n\n" + signature;

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, shareText);

		activity.startActivity(Intent.createChooser(intent, activity.getString(ResourceIdBlock.share_chooser_title)));
	}

	private static String buildShareBody(Activity activity) {

		String shareLink = ShareHelper.getAppLink(activity);

		return buildShareSubject(activity) + shareLink;
	}

	private static String buildShareSubject(Activity activity) {

		String appName = activity.getString(ResourceIdBlock.app_name);
		String subject = "Download " + appName + " FREE ";

		return subject;
	}

	public static void shareTranslation(Context context, String input) {

		final Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(ResourceIdBlock.translation_subject));

		String androidLink = getAppLink(context);
		// The message is a header line, then the translator name and link, an empty line, and
		// finally the input.
		String simpleMessage = "Translation from\n" +
				context.getString(ResourceIdBlock.translator_name) + " - " + androidLink + " \n\n" + input;

		intent.putExtra(Intent.EXTRA_TEXT, simpleMessage);

		context.startActivity(Intent.createChooser(intent, context.getString(ResourceIdBlock.share_translation_title)));
	}
}
