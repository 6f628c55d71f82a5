/*
 * Keeps one shared set of application modules, each stored under a fixed integer key and also in a
 * list kept in registration order. The first call to getInstance creates and registers every
 * module. Each lifecycle call (initOnce, start, stop, pause, resume) is passed to every active
 * module in that order. releaseOnce walks the same modules backwards, using a reversed copy made
 * by the last initOnce. A module that throws is reported and skipped, so the remaining modules
 * still receive the call.
 */
package com.cyvotia.app488826;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.ActionModule;
import com.cyvotia.app488826.services.AdModule;
import com.cyvotia.app488826.services.ConfigModule;
import com.cyvotia.app488826.services.ConnectivityModule;
import com.cyvotia.app488826.services.ContentSwitcher;
import com.cyvotia.app488826.services.DatabaseService;
import com.cyvotia.app488826.services.FeedActionModule;
import com.cyvotia.app488826.services.FeedModule;
import com.cyvotia.app488826.services.FlurryModule;
import com.cyvotia.app488826.services.HandlerModule;
import com.cyvotia.app488826.services.ImageCacheModule;
import com.cyvotia.app488826.services.LocationModule;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.services.Module;
import com.cyvotia.app488826.services.PlatformService;
import com.cyvotia.app488826.services.SessionService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ModuleRegistry implements Module
{
	/**
	 * Created eagerly, but its modules are only registered on the first getInstance call.
	 */
	private static ModuleRegistry instance = new ModuleRegistry();

	public static int  KEY_LOGGER    	= 10;
	public static int  KEY_HANDLER   	= 20;
	public static int  KEY_SETTINGS  	= 30;
	public static int  KEY_STORAGE   	= 40;
	public static int  KEY_IMAGES    	= 50;
	public static int  KEY_FEED_ACTIONS	= 60;
	public static int  KEY_ACTIONS   	= 70;
	public static int  KEY_ADS       	= 80;
	public static int  KEY_ANALYTICS 	= 90;
	public static int  KEY_CONTENT   	= 100;
	public static int  KEY_SESSION   	= 110;
	public static int  KEY_CONNECTIVITY	= 120;
	public static int  KEY_DATABASE     = 130;
	public static int  KEY_REMOTE     	= 140;
	public static int  KEY_LOCATION     = 150;

	/**
	 * Lookup table from the boxed key to its module; the lifecycle loops use moduleList instead,
	 * so key order has no effect on call order.
	 */
	private Map modules = new TreeMap();
	/**
	 * Registration order, which fixes the order of the lifecycle calls.
	 */
	private List moduleList = Collections.synchronizedList(new LinkedList());
	/**
	 * Filled by initOnce with moduleList reversed, so releaseOnce tears down dependents before the
	 * modules they were created after.
	 */
	private List reverseModuleList = Collections.synchronizedList(new LinkedList());
	private boolean initialized = false;

	private ModuleRegistry()
	{
	}

	public static ModuleRegistry getInstance()
	{
		// Registers on first use and again after releaseOnce resets the flag, so each release is
		// followed by fresh module instances.
		if(!instance.initialized)
		{
			// Registration order is not key order: for example, the database (key 130) is
			// registered right after images (50), so it is set up before feed actions (60).
			instance.register(KEY_LOGGER, new LoggerModule());
			instance.register(KEY_HANDLER, new HandlerModule());

			instance.register(KEY_SETTINGS, new ConfigModule());
			instance.register(KEY_STORAGE, new PlatformService());

			instance.register(KEY_IMAGES, new ImageCacheModule());
			instance.register(KEY_DATABASE, new DatabaseService());

			instance.register(KEY_FEED_ACTIONS, new FeedActionModule());
			instance.register(KEY_ACTIONS, new ActionModule());

			instance.register(KEY_ADS, new AdModule());
			instance.register(KEY_ANALYTICS, new FlurryModule());

			instance.register(KEY_CONTENT, new ContentSwitcher());
			instance.register(KEY_SESSION, new SessionService());

			instance.register(KEY_CONNECTIVITY, new ConnectivityModule());
			instance.register(KEY_REMOTE, new FeedModule());

			instance.register(KEY_LOCATION, new LocationModule());
			instance.initialized = true;
		}

		return instance;
	}

	@Override
	public final boolean isActive()
	{
		// The registry itself always reports active.
		return true;
	}

	public final LoggerModule getLogger()
	{
		return (LoggerModule) getModule(KEY_LOGGER);
	}

	/**
	 * Each typed getter casts the result of getModule, so it returns null when nothing is
	 * registered under that key.
	 */
	public final HandlerModule getHandler()
	{
		return (HandlerModule) getModule(KEY_HANDLER);
	}

	public final ConfigModule getSettings()
	{
		return (ConfigModule) getModule(KEY_SETTINGS);
	}

	public final PlatformService getStorage()
	{
		return (PlatformService) getModule(KEY_STORAGE);
	}

	public final ImageCacheModule getImages()
	{
		return (ImageCacheModule) getModule(KEY_IMAGES);
	}

	public final FeedActionModule getFeedActions()
	{
		return (FeedActionModule) getModule(KEY_FEED_ACTIONS);
	}

	public final ActionModule getActions()
	{
		return (ActionModule) getModule(KEY_ACTIONS);
	}

	public final AdModule getAds()
	{
		return (AdModule) getModule(KEY_ADS);
	}

    public final FlurryModule getAnalytics()
    {
        return (FlurryModule) getModule(KEY_ANALYTICS);
    }

    public final ContentSwitcher getContent()
    {
        return (ContentSwitcher) getModule(KEY_CONTENT);
    }

    public final ConnectivityModule getConnectivity()
    {
        return (ConnectivityModule) getModule(KEY_CONNECTIVITY);
    }

    public final DatabaseService getDatabase()
    {
        return (DatabaseService) getModule(KEY_DATABASE);
    }

    public final FeedModule getRemote()
    {
        return (FeedModule) getModule(KEY_REMOTE);
    }

    public final LocationModule getLocation()
    {
        return (LocationModule) getModule(KEY_LOCATION);
    }

	/**
	 * Called before a section opens: ends the load in progress.
	 */
	public final void prepareNavigation()
	{
		// Only cancels when the remote module already has a feed store; with none, nothing
		// happens.
		if (getRemote().getFeedStore() != null)
		{
			getRemote().getFeedStore().cancel();
		}
	}

	private void register(int key, Module module)
	{
		// A repeated key replaces the map entry, but both modules stay in moduleList and both
		// receive lifecycle calls.
		modules.put(key, module);
		moduleList.add(module);
	}

	public final Module getModule(int key)
	{
		// Returns null for a key that was never registered.
		return (Module) modules.get(key);
	}

	@Override
	public final synchronized void initOnce(Context context)
	{
		// The reversed copy is rebuilt on every initOnce, so releaseOnce tears down in the reverse
		// of the order used here.
		reverseModuleList.clear();
		reverseModuleList.addAll(moduleList);
		Collections.reverse(reverseModuleList);

		for(Object obj : moduleList)
		{
			Module module = (Module) obj;

			try
			{
				// Inactive modules are skipped, and a module that throws is reported without
				// stopping the loop.
				if(module.isActive())
				{
					LoggerModule.getLogger().info("Creating " + module.getClass().getSimpleName());
					module.initOnce(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

        LoggerModule.getLogger().info("System Manager Created");
	}

	@Override
	public final synchronized void releaseOnce(Context context)
	{
		// Walks the snapshot from the last initOnce; before any initOnce this list is empty and no
		// module is released.
		for(Object obj : reverseModuleList)
		{
			Module module = (Module) obj;

			try
			{
				if(module.isActive())
				{
					LoggerModule.getLogger().info("Destroying " + module.getClass().getSimpleName());
					module.releaseOnce(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

		// Clearing the lookup and the order list and resetting the flag makes the next getInstance
		// register new modules.
		modules.clear();
		moduleList.clear();
		initialized = false;
        LoggerModule.getLogger().info("System Manager Destroyed");
	}

	@Override
	public final synchronized void start(Context context)
	{
		for(Object obj : moduleList)
		{
			Module module = (Module) obj;

			try
			{
				if(module.isActive())
				{
					module.start(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}

	@Override
	public final synchronized void stop(Context context)
	{
		for(Object obj : moduleList)
		{
			Module module = (Module) obj;

			try
			{
				if(module.isActive())
				{
					module.stop(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}

	@Override
	public final synchronized void pause(Context context)
	{
		for(Object obj : moduleList)
		{
			Module module = (Module) obj;

			try
			{
				if(module.isActive())
				{
					module.pause(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}

	@Override
	public final synchronized void resume(Context context)
	{
		for(Object obj : moduleList)
		{
			Module module = (Module) obj;

			try
			{
				if(module.isActive())
				{
					module.resume(context);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}
}
