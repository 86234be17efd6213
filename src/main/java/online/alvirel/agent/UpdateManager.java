/*
 * Takes an update offer (a JSON object with "version", "url" and an optional "sha256"), tells the
 * user about it, downloads the APK, checks it and hands it to the platform package installer.
 * offerUpdate runs the whole flow. It drops offers that match the installed version, stores the
 * offered version in the "alvirel_update" preferences, posts notification 4120, and then downloads
 * with the shared httpClient. The APK is installed only when computeSha256 matches the offered
 * hash (if one is given) and signaturesMatch, built on getSignatureHashes, finds the same
 * certificate hashes as the installed package. Two preference keys carry state between calls:
 * getOfferedVersion reads "version_ofrecida", and "version_intentada" stops a verified version
 * from being downloaded again.
 */
package online.alvirel.agent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly.
 */
public abstract class UpdateManager {
	/**
	 * Returns the lowercase hex SHA-256 of each signing certificate of whatever PackageInfo the
	 * loader produces from the PackageManager. It returns an empty set when the loader yields null
	 * or something that is not a PackageInfo, and signaturesMatch treats an empty set as
	 * "unreadable".
	 */
	public static Set getSignatureHashes(Context context, Function1 packageInfoLoader) throws NoSuchAlgorithmException {
		PackageManager pm = context.getPackageManager();
		
		Object loaded = packageInfoLoader.invoke(pm);
		if (loaded == null) return SetsKt.emptySet();
		
		Signature[] signatures;
		
		if (loaded instanceof PackageInfo) {
			// From API 28 certificates come from signingInfo, and the older signatures field is
			// used only below that level.
			if (Build.VERSION.SDK_INT >= 28) {
				PackageInfo packageInfo = (PackageInfo) loaded;
				SigningInfo signingInfo = packageInfo.signingInfo;
				if (signingInfo == null) {
					signatures = new Signature[0];
				}
				else if (signingInfo.hasMultipleSigners()) {
					signatures = signingInfo.getApkContentsSigners();
				}
				else {
					Signature[] certificateHistory = signingInfo.getSigningCertificateHistory();
					if (certificateHistory == null) {
						certificateHistory = signingInfo.getApkContentsSigners();
					}
					signatures = certificateHistory;
				}
			} else {
				PackageInfo packageInfo = (PackageInfo) loaded;
				signatures = packageInfo.signatures;
				if (signatures == null) {
					signatures = new Signature[0];
				}
			}
		} else {
			signatures = new Signature[0];
		}
		
		// One digest instance serves all signatures, because digest(byte[]) resets it after each
		// call, so every hash covers a single certificate.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		ArrayList<String> hashes = new ArrayList<>();
		for (Signature sig : signatures) {
			String hash;
			try {
				byte[] signatureDigest = digest.digest(sig.toByteArray());
				// Each byte is masked to 0..255 before formatting, so byte -1 becomes "ff" and
				// byte 10 becomes "0a". With an empty separator and a limit of -1 (no truncation),
				// a 32-byte digest yields a 64-character string.
				hash = ArraysKt.joinToString(signatureDigest, "", "", "", -1, "...", b -> String.format("%02x", b & 0xff));
			} catch (Throwable th) {
				// a signature that cannot be hashed is skipped
				hash = null;
			}
			
			if (hash != null) {
				hashes.add(hash);
			}
		}
		
		// Duplicate hashes collapse in the set, and order does not matter because callers compare
		// with Set.equals.
		return CollectionsKt.toSet(hashes);
	}
	/**
	 * Built once in the static block and reused by every download in offerUpdate.
	 */
	public static final OkHttpClient httpClient;
	
	static {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		TimeUnit unit = TimeUnit.SECONDS;
		// The update client gets two timeouts: 30 seconds to connect and 120 seconds to read.
		clientBuilder.connectTimeout(30L, unit);
		clientBuilder.readTimeout(120L, unit);
		httpClient = clientBuilder.build();
	}
	
	/**
	 * The offer is dropped with a warning when "version" or "url" is missing or blank. A blank
	 * "sha256" skips only the hash check; the signature check still runs.
	 */
	public static void offerUpdate(Context context, JSONObject offer) throws IOException, NoSuchAlgorithmException {
		String version = offer.optString("version", "");
		
		if (StringsKt.isBlank(version)) {
			version = null;
		}
		if (version == null) {
			AgentLog.INSTANCE.warn("Update", "oferta de update sin versión: la ignoro");
			return;
		}
		
		String url = offer.optString("url", "");
		
		String downloadUrl = StringsKt.isBlank(url) ? null : url;
		if (downloadUrl == null) {
			AgentLog.INSTANCE.warn("Update", "oferta de update sin url: la ignoro");
			return;
		}
		
		String shaString = offer.optString("sha256", "");
		
		// Lowercased with Locale.ROOT so the hex digits compare the same under any device locale.
		// The later comparison also ignores case.
		String expectedSha = shaString.toLowerCase(Locale.ROOT);
		
		// "?" stands in when the package version cannot be read, so any real offered version then
		// counts as different and the update proceeds.
		String installedVersion = "?";
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			
			if (versionName == null) {
				AgentLog.INSTANCE.warn("Equipo", "el paquete no trae versionName: reporto «?» al panel");
			} else {
				installedVersion = versionName;
			}
		} catch (Exception e) {
			AgentLog.INSTANCE.error("Equipo", "no pude leer la versión del paquete: reporto «?»", e);
		}
		
		// The same preferences file and keys are read by getOfferedVersion, so both methods agree
		// on which offer is pending.
		SharedPreferences sharedPreferences = context.getSharedPreferences("alvirel_update", 0);
		
		// Once the installed version equals the offer, the pending and attempted markers are
		// cleared and notification 4120 is withdrawn, so a later, newer offer starts from a clean
		// state.
		if (version.equals(installedVersion)) {
			sharedPreferences.edit().remove("version_ofrecida").remove("version_intentada").apply();
			try {
				((NotificationManager) context.getSystemService(NotificationManager.class)).cancel(4120);
			} catch (Throwable ignored) {
				// the notification may already be gone
			}
			
			AgentLog.INSTANCE.warn("Update", "ya estoy en " + version + ": nada que actualizar");
			return;
		}
		
		// Stored before any download, so getOfferedVersion reports the offer even if the download
		// later fails.
		sharedPreferences.edit().putString("version_ofrecida", version).putString("oferta_json", offer.toString()).apply();
		
		f0.w_2.y();
		NotificationChannel channel = f0.w_2.c();
		// The channel is created before the notification is posted on "alvirel_update" further
		// down.
		f0.w_2.k(channel);
		((NotificationManager) context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
		
		// Same cache path the download writes to. A file is present here only if an earlier
		// download still sits in the cache, otherwise the notification gets no tap intent.
		File file = new File(context.getCacheDir(), "alvirel-update.apk");
		PendingIntent activity;
		if (file.exists()) {
			g1.f_2 pathStrategy = FileProvider.c(context, context.getPackageName() + ".fileprovider");
			
			String canonicalPath;
			
			try {
				canonicalPath = file.getCanonicalPath();
			} catch (IOException e) {
				throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
			}
			
			Map.Entry<String, File> entry = null;
			for (Map.Entry<String, File> candidate : pathStrategy.b.entrySet()) {
				String path = candidate.getValue().getPath();
				
				
				// When several configured roots contain the file, the longest root path wins. For
				// roots "/data" and "/data/cache" and a file under "/data/cache", the entry for
				// "/data/cache" is chosen.
				if (g1.f_2.a(canonicalPath, path) && (entry == null || path.length() > entry.getValue().getPath().length())) {
					entry = candidate;
				}
			}
			
			if (entry != null) {
				String rootPath = entry.getValue().getPath();
				
				// A root ending in "/" leaves no separator to skip. For root "/data/cache" and
				// file "/data/cache/alvirel-update.apk" the relative path is
				// "alvirel-update.apk".
				String relativePath = rootPath.endsWith("/") ?
						canonicalPath.substring(rootPath.length()) :
						canonicalPath.substring(rootPath.length() + 1);
				
				// The root key is fully encoded while the relative path keeps its slashes, giving
				// a path like "<key>/alvirel-update.apk".
				Uri uri = new Uri.Builder().scheme("content").authority(pathStrategy.a).encodedPath(Uri.encode(entry.getKey()) + '/' + Uri.encode(relativePath, "/")).build();
				
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				
				intent.addFlags(1);
				intent.addFlags(268435456);
				
				activity = PendingIntent.getActivity(context, 0, intent, 201326592);
			} else {
				// A cached APK outside every configured root cannot be shared through the
				// provider, so the method fails instead of posting a notification with no way to
				// open it.
				throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
			}
		} else {
			activity = null;
		}
		
		// Ongoing notification announcing the new version; tapping it opens the installer for a cached APK.
		ArrayList<androidx.core.app.p_2> actions = new ArrayList<>();
		ArrayList<Object> persons = new ArrayList<>();
		ArrayList<androidx.core.app.p_2> invisibleActions = new ArrayList<>();
		// This bare Notification only carries default field values into the builder calls below;
		// it is never posted itself.
		Notification defaults = new Notification();
		defaults.when = System.currentTimeMillis();
		defaults.audioStreamType = -1;
		ArrayList<String> people = new ArrayList<>();
		defaults.icon = android.R.drawable.stat_sys_download_done;
		CharSequence title = f3.d_2.M("Hay una versión nueva: ".concat(version));
		CharSequence text = f3.d_2.M("Tenés la " + installedVersion + ". Tocá para instalar la " + version + ".");
		// Bit 2 is later read into setOngoing and bit 16 into setAutoCancel, so the notification
		// stays up and is not dismissed when tapped.
		defaults.flags |= 2;
		defaults.flags = ~16 & defaults.flags;
		Bundle extras = new Bundle();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			builder = androidx.core.app.u_2.a(context, "alvirel_update");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setWhen(defaults.when).setSmallIcon(defaults.icon, defaults.iconLevel)
				.setContent(defaults.contentView).setTicker(defaults.tickerText, null)
				.setVibrate(defaults.vibrate)
				.setLights(defaults.ledARGB, defaults.ledOnMS, defaults.ledOffMS)
				.setOngoing((defaults.flags & 2) != 0).setOnlyAlertOnce((defaults.flags & 8) != 0)
				.setAutoCancel((defaults.flags & 0x10) != 0).setDefaults(defaults.defaults)
				.setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(activity)
				.setDeleteIntent(defaults.deleteIntent).setFullScreenIntent(null, (defaults.flags & 0x80) != 0)
				.setNumber(0).setProgress(0, 0, false);
		androidx.core.app.s_2.b(builder, null);
		builder.setSubText(null).setUsesChronometer(false).setPriority(1);
		for (androidx.core.app.p_2 action : actions) {
			IconCompat icon = action.b;
			Notification.Action.Builder actionBuilder = androidx.core.app.s_2.a(icon != null ? j1.c_2.c(icon, null) : null, action.e,
					action.f);
			Bundle actionExtras;
			if (action.a != null) {
				actionExtras = new Bundle(action.a);
			} else {
				actionExtras = new Bundle();
			}
			boolean allowGeneratedReplies = action.c;
			actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
			int sdkInt = Build.VERSION.SDK_INT;
			androidx.core.app.t_2.a(actionBuilder, allowGeneratedReplies);
			actionExtras.putInt("android.support.action.semanticAction", 0);
			if (sdkInt >= 28) {
				androidx.core.app.v_2.b(actionBuilder, 0);
			}
			if (sdkInt >= 29) {
				androidx.core.app.w_2.c(actionBuilder, false);
			}
			if (sdkInt >= 31) {
				androidx.core.app.x_2.a(actionBuilder, false);
			}
			actionExtras.putBoolean("android.support.action.showsUserInterface", action.d);
			androidx.core.app.q_2.b(actionBuilder, actionExtras);
			androidx.core.app.q_2.a(builder, androidx.core.app.q_2.d(actionBuilder));
		}
		int sdk = Build.VERSION.SDK_INT;
		builder.setShowWhen(true);
		androidx.core.app.q_2.i(builder, false);
		androidx.core.app.q_2.g(builder, null);
		androidx.core.app.q_2.j(builder, null);
		androidx.core.app.q_2.h(builder, false);
		androidx.core.app.r_2.b(builder, null);
		androidx.core.app.r_2.c(builder, 0);
		androidx.core.app.r_2.f(builder, 0);
		androidx.core.app.r_2.d(builder, null);
		androidx.core.app.r_2.e(builder, defaults.sound, defaults.audioAttributes);
		if (sdk < 28) {
			ArrayList<String> personUris = new ArrayList<>(persons.size());
			Iterator<Object> iterator = persons.iterator();
			if (iterator.hasNext()) {
				iterator.next().getClass();
				throw new ClassCastException();
			}
			q.g_2 mergedPeople = new q.g_2(people.size() + personUris.size());
			mergedPeople.addAll(personUris);
			mergedPeople.addAll(people);
			people = new ArrayList<String>(mergedPeople);
		}
		if (!people.isEmpty()) {
			for (String person : people) {
				androidx.core.app.r_2.a(builder, person);
			}
		}
		Bundle builderExtras;
		if (invisibleActions.size() > 0) {
			builderExtras = new Bundle();
			Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
			if (carExtensions == null) {
				carExtensions = new Bundle();
			}
			Bundle carExtensionsCopy = new Bundle(carExtensions);
			Bundle actionBundles = new Bundle();
			for (int index = 0; index < invisibleActions.size(); index++) {
				String key = Integer.toString(index);
				androidx.core.app.p_2 action = invisibleActions.get(index);
				Bundle actionBundle = new Bundle();
				IconCompat icon = action.b;
				actionBundle.putInt("icon", icon != null ? icon.c() : 0);
				actionBundle.putCharSequence("title", action.e);
				actionBundle.putParcelable("actionIntent", action.f);
				Bundle actionExtras;
				if (action.a != null) {
					actionExtras = new Bundle(action.a);
				} else {
					actionExtras = new Bundle();
				}
				actionExtras.putBoolean("android.support.allowGeneratedReplies", action.c);
				actionBundle.putBundle("extras", actionExtras);
				actionBundle.putParcelableArray("remoteInputs", null);
				actionBundle.putBoolean("showsUserInterface", action.d);
				actionBundle.putInt("semanticAction", 0);
				actionBundles.putBundle(key, actionBundle);
			}
			carExtensions.putBundle("invisible_actions", actionBundles);
			carExtensionsCopy.putBundle("invisible_actions", actionBundles);
			builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
			extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
		} else {
			builderExtras = null;
		}
		builder.setExtras(builderExtras);
		androidx.core.app.t_2.e(builder, null);
		if (sdk >= 26) {
			androidx.core.app.u_2.b(builder, 0);
			androidx.core.app.u_2.e(builder, null);
			androidx.core.app.u_2.f(builder, null);
			androidx.core.app.u_2.g(builder, 0L);
			androidx.core.app.u_2.d(builder, 0);
			// The channel id is a non-empty literal, so on API 26+ sound, lights, vibration and
			// defaults are always cleared and the channel's own settings apply.
			if (!TextUtils.isEmpty("alvirel_update")) {
				builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
			}
		}
		if (sdk >= 28) {
			Iterator<Object> iterator = persons.iterator();
			if (iterator.hasNext()) {
				iterator.next().getClass();
				throw new ClassCastException();
			}
		}
		if (sdk >= 29) {
			androidx.core.app.w_2.a(builder, true);
			androidx.core.app.w_2.b(builder, null);
		}
		Notification notification = builder.build();
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
			
			// Uses the same id 4120 that the up-to-date branch cancels, so a re-offer replaces the
			// notification rather than adding another.
			notificationManager.notify(4120, notification);
		} catch (Throwable ignored) {
			// showing the notification is best effort
		}
		
		// The notification is refreshed on every offer, but a version that already passed
		// verification and reached the installer is not downloaded again. Failed downloads or
		// checks never set this marker, so they are retried on the next offer.
		String attemptedVersion = sharedPreferences.getString("version_intentada", null);
		if (Intrinsics.areEqual(attemptedVersion, version)) {
			AgentLog.INSTANCE.warn("Update", "la " + version + " ya se ofreció antes: no reintento hasta que cambie");
			return;
		}
		
		AgentLog.INSTANCE.info("Update", "hay app nueva: " + installedVersion + " → " + version + ". La bajo de " + downloadUrl);
		
		File apkFile = new File(context.getCacheDir(), "alvirel-update.apk");
		try {
			// Clears any leftover file so a failed or partial download cannot be mistaken for a
			// new one.
			apkFile.delete();
		} catch (Throwable ignored) {
			// a stale file that cannot be deleted is overwritten below
		}
		
		File downloaded;
		try {
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(downloadUrl);
			Request request = requestBuilder.build();
			
			// The response is closed by try-with-resources on every path. Only 2xx codes with a
			// body produce a file: a 404, for example, logs "HTTP 404" and leaves downloaded null.
			try (Response response = httpClient.newCall(request).execute()) {
				int code = response.code();
				if (200 <= code && code < 300) {
					ResponseBody body = response.body();
					if (body != null) {
						try (InputStream input = body.byteStream();
								FileOutputStream output = new FileOutputStream(apkFile)) {
							ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
						}
						downloaded = apkFile;
					} else {
						AgentLog.INSTANCE.warn("Update", "la descarga vino sin cuerpo");
						downloaded = null;
					}
				} else {
					AgentLog.INSTANCE.warn("Update", "la descarga devolvió HTTP " + code);
					downloaded = null;
				}
			}
			
			if (downloaded != null) {
				AgentLog.INSTANCE.info("Update", "bajado " + apkFile.length() + " bytes");
			}
		} catch (Throwable e) {
			// Any exception during the request or copy deletes the possibly partial file and turns
			// into the same "try next time" outcome as a bad status.
			AgentLog.INSTANCE.error("Update", "error bajando el APK: " + e.getMessage(), null);
			try {
				apkFile.delete();
			} catch (Throwable ignored) {
				// nothing more to clean up
			}
			downloaded = null;
		}
		
		if (downloaded == null) {
			AgentLog.INSTANCE.warn("Update", "no pude bajar el APK: lo dejo para la próxima");
			return;
		}
		
		try {
			// With a blank expected hash this check is skipped and only the signature comparison
			// guards the install.
			if (!StringsKt.isBlank(expectedSha)) {
				String actualSha = computeSha256(downloaded);
				if (!actualSha.equalsIgnoreCase(expectedSha)) {
					AgentLog.INSTANCE.error("Update", "el sha256 no cuadra (esperaba " + expectedSha + ", bajó " + actualSha + "): NO instalo", null);
					return;
				}
			}
			
			if (!signaturesMatch(context, downloaded)) {
				AgentLog.INSTANCE.error("Update", "el APK bajado tiene OTRA firma: NO instalo (posible suplantación)", null);
				return;
			}
			// Recorded after both checks pass and before the installer starts. A declined install
			// or a copy failure in installApk therefore still blocks another download of this
			// version.
			sharedPreferences.edit().putString("version_intentada", version).apply();
			
			AgentLog.INSTANCE.info("Update", "APK verificado (hash y firma OK). Lanzo el instalador de " + version);
			
			installApk(context, downloaded);
		} finally {
			// installApk has already copied the bytes into the installer session before returning,
			// so deleting the cache file here does not affect the pending install.
			try {
				downloaded.delete();
			} catch (Throwable ignored) {
				// the cache file is best-effort cleanup
			}
		}
	}
	
	/**
	 * Copies the whole file into a new installer session under the entry name "apk", declaring its
	 * length up front, then commits. The install outcome is reported later to
	 * ActualizadorReceiver.
	 */
	public static void installApk(Context context, File file) throws IOException {
		PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
		
		PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
		
		int sessionId = packageInstaller.createSession(sessionParams);
		try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
			try (OutputStream outputStream = session.openWrite("apk", 0L, file.length())) {
				try (FileInputStream fileInputStream = new FileInputStream(file)) {
					ByteStreamsKt.copyTo(fileInputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
				}
				// Forces the written bytes to storage before the session is committed.
				session.fsync(outputStream);
			} catch (IOException e) {
				// A failed copy (e.g. storage full) leaves nothing to install: the session is dropped.
				session.abandon();
				throw e;
			}
			
			// Using the session id as request code gives each session its own PendingIntent rather
			// than reusing an earlier one.
			PendingIntent broadcast = PendingIntent.getBroadcast(context, sessionId, new Intent(context, ActualizadorReceiver.class), 134217728 | (Build.VERSION.SDK_INT >= 31 ? 33554432 : 0));
			
			session.commit(broadcast.getIntentSender());
		}
		
		AgentLog.INSTANCE.info("Update", "sesión de instalación " + sessionId + " enviada");
	}
	
	/**
	 * Compares the certificate hash sets of the installed package and of the downloaded file,
	 * obtained through two loaders built from the context and from the file. Equality must be
	 * exact, so installed {a} against downloaded {a, b} fails. If either set is empty the result
	 * is false.
	 */
	public static boolean signaturesMatch(Context context, File file) throws NoSuchAlgorithmException {
		Set installedHashes = getSignatureHashes(context, new DeviceCheck(0, context));
		Set downloadedHashes = getSignatureHashes(context, new DeviceCheck(1, file));
		
		boolean matches;
		if (!installedHashes.isEmpty() && !downloadedHashes.isEmpty()) {
			matches = installedHashes.equals(downloadedHashes);
		} else {
			AgentLog.INSTANCE.warn("Update", "no pude leer alguna de las firmas (mías=" + installedHashes.size() + " suyas=" + downloadedHashes.size() + ")");
			matches = false;
		}
		
		return matches;
	}
	/**
	 * Streams the file through SHA-256 in 256 KiB chunks, so large APKs are never held in memory
	 * whole. Returns 64 lowercase hex characters in the same format getSignatureHashes uses.
	 */
	public static String computeSha256(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			byte[] buffer = new byte[262144];
			while (true) {
				// read returns -1 at end of file, the only exit from the loop. A zero-length read
				// just adds nothing.
				int len = fileInputStream.read(buffer);
				if (len < 0) {
					break;
				}
				digest.update(buffer, 0, len);
			}
		}
		byte[] fileDigest = digest.digest();
		String hex = ArraysKt.joinToString(fileDigest, "", "", "", -1, "...", b -> String.format("%02x", b & 0xff));
		return hex;
	}
	
	/**
	 * Returns the stored offered version, or null when none is stored or it equals the installed
	 * version. For example, with "1.4" stored and "1.4" installed the result is null.
	 */
	public static String getOfferedVersion(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("alvirel_update", 0);
		String offeredVersion = sharedPreferences.getString("version_ofrecida", null);
		if (offeredVersion == null) {
			return null;
		}
		
		// An unreadable package version falls back to "?", so a stored offer is still reported in
		// that case.
		String installedVersion = "?";
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName == null) {
				AgentLog.INSTANCE.warn("Equipo", "el paquete no trae versionName: reporto «?» al panel");
			} else {
				installedVersion = versionName;
			}
		} catch (Exception e) {
			AgentLog.INSTANCE.error("Equipo", "no pude leer la versión del paquete: reporto «?»", e);
		}
		
		if (offeredVersion.equals(installedVersion)) {
			return null;
		}
		
		return offeredVersion;
	}
}
