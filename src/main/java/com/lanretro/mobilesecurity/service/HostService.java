/*
 * Runs a set of plain Service objects inside one Android service. onCreate asks the PackageManager
 * for services resolving the "com.lanretro.mobilesecurity.SERVICE" action, with their intent
 * filters. Each is built through a constructor taking this host, wrapped with its filter in a
 * ServiceBinding, and then receives onCreate. Configuration change, low memory, rebind, unbind and
 * destroy are forwarded to every hosted service. Start requests go through dispatchCommand: a null
 * intent goes to all hosted services, otherwise only the first whose filter matches the action.
 * onStartCommand is called on hosted services by reflection, falling back to onStart when that
 * lookup failed.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostService extends Service {

	/**
	 * Raw list of ServiceBinding, filled only in onCreate; every other callback iterates it, so
	 * they depend on onCreate having run first.
	 */
	private List services;
	private final String serviceTag = "HostService";

	@SuppressWarnings("unchecked")
	private final Class[] paramTypes = new Class[] {Intent.class, int.class, int.class};
	private boolean reflectionReady;
	private Method startCommandMethod;
	/**
	 * One array reused for every reflective call; each dispatchStart overwrites all three slots
	 * before invoking.
	 */
	private Object args[] = null;

	/**
	 * Gives one hosted service a start request and always reports START_STICKY, whatever the
	 * hosted service would return. Without the reflected method it calls onStart(intent, id) and
	 * drops flags. Any exception from invoke is printed and swallowed, so one failing service does
	 * not stop dispatch.
	 */
	private int dispatchStart(Service service, Intent intent, int flags, int id) {
		if (!reflectionReady) {
			service.onStart(intent, id);

			return START_STICKY;
		}

		args[0] = intent;
		// The int flags and id are autoboxed into Integer objects for Method.invoke.
		args[1] = flags;
		args[2] = id;

		try {
			startCommandMethod.invoke(service, args);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return START_STICKY;
	}
	
	protected int dispatchCommand(Intent intent, int flags, int id) {

		// The platform passes a null intent when it restarts a sticky service; that case has no
		// action to match, so every hosted service receives it.
		if (intent == null) {
			Iterator iterator = services.iterator();
			while (iterator.hasNext()) {
				ServiceBinding binding = (ServiceBinding) iterator.next();

				dispatchStart(binding.service, intent, flags, id);
			}

			return START_STICKY;
		}

		String action = intent.getAction();
		// An intent without an action reaches no hosted service.
		if (action == null) {
			return START_STICKY;
		}

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			// Only the first match in list order receives the intent. If two filters both accept
			// "X", the second binding never sees it, because the return ends the loop.
			if (binding.filter.matchAction(action)) {
				return dispatchStart(binding.service, intent, flags, id);
			}
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			binding.service.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		PackageManager manager = getPackageManager();
		// GET_RESOLVED_FILTER fills ResolveInfo.filter, which ServiceBinding keeps for action
		// matching in dispatchCommand.
		List services = manager.queryIntentServices(new Intent("com.lanretro.mobilesecurity.SERVICE"), PackageManager.GET_RESOLVED_FILTER);

		this.services = new ArrayList();

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ResolveInfo info = (ResolveInfo) iterator.next();
			
			try {
				// asSubclass throws when the declared class is not a Service; like a missing class
				// or constructor, this is caught below and only that entry is skipped.
				Class serviceClass = Class.forName(info.serviceInfo.name).asSubclass(Service.class);

				// Each hosted class needs a public constructor taking a Service, and receives this
				// host as its argument.
				Constructor con = serviceClass.getConstructor(new Class[] {Service.class});
				Object object = con.newInstance(new Object[] {this});
				Service service = (Service) object;

				Log.v(serviceTag, "Add "+info.serviceInfo.name);

				this.services.add(new ServiceBinding(this, service, info.filter));
			}
			catch (Exception e) {
				Log.e(serviceTag, "Fail to create service.", e);
			}
		}

		// Hosted onCreate calls come only after all bindings are built, so a constructor failure
		// for one class does not stop the others from being created.
		Iterator iterator2 = this.services.iterator();
		while (iterator2.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator2.next();

			binding.service.onCreate();
		}

		// preparation for onStartCommand
		try {
			// On NoSuchMethodException reflectionReady stays false and args stays null, and
			// dispatchStart then uses onStart instead of touching args.
			startCommandMethod = Service.class.getMethod("onStartCommand", paramTypes);

			reflectionReady = true;
			args = new Object[paramTypes.length];
		}
		catch (NoSuchMethodException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			binding.service.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			binding.service.onLowMemory();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			binding.service.onRebind(intent);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		dispatchCommand(intent, 0, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return dispatchCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ServiceBinding binding = (ServiceBinding) iterator.next();

			// Return values of hosted onUnbind calls are ignored; the host answers with its
			// superclass result.
			binding.service.onUnbind(intent);
		}

		return super.onUnbind(intent);
	}

}
