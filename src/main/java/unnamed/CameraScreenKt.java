/*
 * Builds a Compose camera capture screen that requests the camera permission, creates a preview
 * view and an image-capture use case, and lays out a top bar, a 4:3 preview area with a corner
 * overlay, and a bottom bar with two setting toggles, a shutter button and a done button. Each
 * piece of state lives in a composition slot and is handed to several effects and handlers at
 * once: the capture flags, detection state, detected corners, shutter flash, processing flag and
 * camera handle. The permission state gates both the preview area and the camera binding effect.
 * capturePhoto works on the same flags, detection state and camera holder that the shutter click
 * and capture-request effect are given, and focuses on the detected quad before its capture task
 * runs. rotateCropPoints turns normalized quad corners by a multiple of 90 degrees and reorders
 * them to start at the top-left.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Size;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultRegistry;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.lifecycle.LifecycleOwner;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public abstract class CameraScreenKt {

    public static final int STABILITY;

    /**
     * Fill colour of the root column that spans the whole screen.
     */
    public static final long BACKGROUND;

    /**
     * Background of each SettingLabel pill.
     */
    public static final long SURFACE;

    /**
     * Border of an unselected SettingLabel, and fill of the inner shutter disc while busy is true.
     */
    public static final long OUTLINE;

    /**
     * Shutter ring border and the text colour of a selected SettingLabel.
     */
    public static final long ACCENT;

    /**
     * Border colour of a selected SettingLabel.
     */
    public static final long ACCENT_DARK;

    /**
     * Colour of the back glyph, the status text and the idle inner shutter disc.
     */
    public static final long TEXT_PRIMARY;

    /**
     * Colour of the no-permission message and of unselected SettingLabel text.
     */
    public static final long TEXT_SECONDARY;

    static {
        STABILITY = 0;
        // Each constant is an ARGB word held in a long and passed through ColorFactory.argb, whose
        // result is the color value handed to backgrounds, borders and text below.
        BACKGROUND = ColorFactory.argb(4278849045L);
        SURFACE = ColorFactory.argb(4279507492L);
        OUTLINE = ColorFactory.argb(4281745748L);
        ACCENT = ColorFactory.argb(4293710218L);
        ACCENT_DARK = ColorFactory.argb(4291535693L);
        TEXT_PRIMARY = ColorFactory.argb(4294505189L);
        TEXT_SECONDARY = ColorFactory.argb(4291810268L);
    }

    /**
     * Composable entry point. count feeds the done button label and enablement, busy and paused
     * choose the status text, captureRequest keys the capture-request effect, onCaptured goes to
     * the binding, click and request objects, onDone to the done button and onBack to the back
     * button.
     */
    public static final void CameraScreen(int count, boolean busy, int captureRequest, boolean paused, ThreeArgFunction onCaptured, NoArgFunction onDone, NoArgFunction onBack, Composer composer, int changed) {
        ScaleType fillCenter = ScaleType.FILL_CENTER;
        SharedSingleton ratioStrategy = SharedSingleton.RATIO_STRATEGY;
        // Each remember step below compares its slot to this sentinel. An object is built only
        // when the slot is still empty, or for keyed steps when a key also reports a change.
        SharedSingleton empty = ComposerSlots.EMPTY;
        // Opens the restart group that endRestartGroup closes at the end. The restart lambda
        // stored there re-runs this method with the same arguments.
        composer.startRestartGroup(433400520);
        // Each parameter gets a two-bit slot holding the higher bit when the composer reports a
        // change and the lower bit when it does not: count 16/32, busy 128/256, captureRequest
        // 1024/2048, paused 8192/16384, onCaptured 65536/131072, onDone 524288/1048576, onBack
        // 4194304/8388608. For example, a changed busy sets 256, so (dirty & 0x380) == 256 later
        // means busy changed.
        int dirty = changed | (composer.changedInt(count) ? 32 : 16) | (composer.changedBoolean(busy) ? 256 : 128) | (composer.changedInt(captureRequest) ? 2048 : 1024) | (composer.changedBoolean(paused) ? 16384 : 8192)
                | (composer.changedInstance(onCaptured) ? 131072 : 65536) | (composer.changedInstance(onDone) ? 1048576 : 524288) | (composer.changedInstance(onBack) ? 8388608 : 4194304);
        // 0x492491 selects bit 0 plus the lower, unchanged bit of all seven slots. The comparison
        // with 0x492490 is false only when every slot reads unchanged and bit 0 is clear, which is
        // the case where the body may be skipped.
        if (composer.shouldExecute(dirty & 1, (0x492491 & dirty) != 4793488)) {
            CompositionLocal contextLocal = AndroidLocals.LOCAL_CONTEXT;
            Context context = (Context) composer.consume(contextLocal);
            LifecycleOwner lifecycle = (LifecycleOwner) composer.consume(LifecycleLocals.LOCAL_LIFECYCLE);
            Object rememberedPermission = composer.rememberedValue();
            if (rememberedPermission == empty) {
                // This is only the initial value; the permission callback updates the state
                // afterwards.
                rememberedPermission = States.mutableStateOf(context.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED);
                composer.updateRememberedValue(rememberedPermission);
            }
            MutableState hasPermission = (MutableState) rememberedPermission;
            // The contract and the callback below are the two halves of the permission launcher
            // that the registration built further down receives.
            ActivityContract permissionContract = new ActivityContract((byte) 7);
            Object rememberedCallback = composer.rememberedValue();
            if (rememberedCallback == empty) {
                PermissionResultCallback callback = new PermissionResultCallback((byte) 1);
                rememberedCallback = callback;
                // The callback keeps the same MutableState that the status text, the preview
                // branch and the binding key read.
                callback.state = hasPermission;
                // The store-store fence keeps the field write ordered before the object is
                // published to the slot table. The other fences after field writes in this file do
                // the same.
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedCallback);
            }
            OneArgFunction permissionCallback = (OneArgFunction) rememberedCallback;
            States.rememberUpdatedState(permissionContract, composer);
            // Wrapping the callback in updated state lets the registration read the latest
            // callback through one stable holder instead of capturing a single instance.
            MutableState currentCallback = States.rememberUpdatedState(permissionCallback, composer);
            Object rememberedKeyFactory = composer.rememberedValue();
            if (rememberedKeyFactory == empty) {
                rememberedKeyFactory = new KeyFactory((byte) 1);
                composer.updateRememberedValue(rememberedKeyFactory);
            }
            NoArgFunction keyFactory = (NoArgFunction) rememberedKeyFactory;
            // A saveable value with no inputs, so the registry key string produced by keyFactory
            // is created once and reused across recompositions and saved-state restores.
            String registryKey = (String) Saveables.rememberSaveable(new Object[0], Savers.AUTO, keyFactory, composer, 3456);
            RegistryOwner registryOwner = (RegistryOwner) composer.consume(RegistryLocals.LOCAL_REGISTRY_OWNER);
            // When no owner is provided through the composition local, the owner is searched for
            // in the context chain instead. The two replace groups keep the slot layouts of both
            // branches apart.
            if (registryOwner == null) {
                composer.startReplaceGroup(1213380307);
                Context current = (Context) composer.consume(contextLocal);
                // Walk the ContextWrapper chain until a registry owner is found
                while (true) {
                    if (current instanceof ContextWrapper) {
                        if (!(current instanceof RegistryOwner)) {
                            current = ((ContextWrapper) current).getBaseContext();
                            continue;
                        }
                    } else {
                        // A context that is not a ContextWrapper ends the walk with null. The cast
                        // below then yields null and the error branch runs.
                        current = null;
                    }
                    registryOwner = (RegistryOwner) current;
                    break;
                }
            } else {
                composer.startReplaceGroup(1213379439);
            }
            composer.end(false);
            if (registryOwner == null) {
                // Without an owner there is no registry to register the launcher with, so the body
                // stops here.
                Errors.illegalState("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner");
                return;
            }
            ActivityResultRegistry registry = registryOwner.registry;
            Object rememberedHolder = composer.rememberedValue();
            if (rememberedHolder == empty) {
                rememberedHolder = new LauncherHolder();
                composer.updateRememberedValue(rememberedHolder);
            }
            LauncherHolder holder = (LauncherHolder) rememberedHolder;
            Object rememberedLauncher = composer.rememberedValue();
            if (rememberedLauncher == empty) {
                ManagedLauncher launcher = new ManagedLauncher();
                rememberedLauncher = launcher;
                // Launcher and registration share this holder, so launching goes through whatever
                // the current registration has put into it.
                launcher.holder = holder;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedLauncher);
            }
            ManagedLauncher launcher = (ManagedLauncher) rememberedLauncher;
            // The registration is rebuilt when the holder, registry, key, contract or
            // callback-state holder changes. On first composition it is built because the slot is
            // empty.
            boolean registrationChanged = composer.changedInstance(holder) | composer.changedInstance(registry) | composer.changed(registryKey) | composer.changedInstance(permissionContract) | composer.changed(currentCallback);
            Object rememberedRegistration = composer.rememberedValue();
            if (registrationChanged || rememberedRegistration == empty) {
                LauncherRegistration registration = new LauncherRegistration((byte) 0);
                rememberedRegistration = registration;
                registration.holder = holder;
                registration.registry = registry;
                registration.key = registryKey;
                registration.contract = permissionContract;
                registration.callback = currentCallback;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedRegistration);
            }
            OneArgFunction registrationEffect = (OneArgFunction) rememberedRegistration;
            // Only registry, key and contract decide whether a new effect handle wraps the current
            // registration.
            boolean effectChanged = composer.changed(registry) | composer.changed(registryKey) | composer.changed(permissionContract);
            Object rememberedEffect = composer.rememberedValue();
            if (effectChanged || rememberedEffect == empty) {
                rememberedEffect = new DisposableEffectHandle(registrationEffect);
                composer.updateRememberedValue(rememberedEffect);
            }
            DisposableEffectHandle registrationHandle = (DisposableEffectHandle) rememberedEffect;
            boolean launcherChanged = composer.changedInstance(launcher);
            Object rememberedPermissionEffect = composer.rememberedValue();
            if (launcherChanged || rememberedPermissionEffect == empty) {
                // The effect receives the launcher and the permission state. It is rebuilt only if
                // the launcher instance changes.
                rememberedPermissionEffect = new StateEffect(launcher, hasPermission, null, (byte) 2);
                composer.updateRememberedValue(rememberedPermissionEffect);
            }
            // With Unit as its key, the effect starts when the screen enters composition and is
            // not restarted by later recompositions.
            Effects.launchedEffect((TwoArgFunction) rememberedPermissionEffect, composer, Unit.INSTANCE);
            Object rememberedDetection = composer.rememberedValue();
            if (rememberedDetection == empty) {
                DetectionState detection = new DetectionState();
                rememberedDetection = detection;
                // Starts as ready. capturePhoto clears it, and while it is false the status text
                // picks its own message once corners exist.
                detection.ready = true;
                composer.updateRememberedValue(rememberedDetection);
            }
            DetectionState detection = (DetectionState) rememberedDetection;
            Object rememberedCorners = composer.rememberedValue();
            if (rememberedCorners == empty) {
                // Null until corners are detected. While null, and nothing of higher priority
                // applies, the status text shows the no-corners message.
                rememberedCorners = States.mutableStateOf(null);
                composer.updateRememberedValue(rememberedCorners);
            }
            MutableState corners = (MutableState) rememberedCorners;
            Object rememberedAlpha = composer.rememberedValue();
            if (rememberedAlpha == empty) {
                // Opacity for the corner overlay, starting at 0 and passed to both the binding and
                // the overlay canvas.
                rememberedAlpha = new MutableFloatState(0.0F);
                composer.updateRememberedValue(rememberedAlpha);
            }
            MutableFloatState cornerAlpha = (MutableFloatState) rememberedAlpha;
            Object rememberedPreferences = composer.rememberedValue();
            if (rememberedPreferences == empty) {
                // The same private preferences file backs both toggles. Its key "vonSelbst" seeds
                // autoCapture (default true) and "licht" seeds torch (default false).
                rememberedPreferences = context.getSharedPreferences("aufnahme", Context.MODE_PRIVATE);
                composer.updateRememberedValue(rememberedPreferences);
            }
            SharedPreferences preferences = (SharedPreferences) rememberedPreferences;
            Object rememberedAutoCapture = composer.rememberedValue();
            if (rememberedAutoCapture == empty) {
                rememberedAutoCapture = States.mutableStateOf(preferences.getBoolean("vonSelbst", true));
                composer.updateRememberedValue(rememberedAutoCapture);
            }
            MutableState autoCapture = (MutableState) rememberedAutoCapture;
            Object rememberedTorch = composer.rememberedValue();
            if (rememberedTorch == empty) {
                rememberedTorch = States.mutableStateOf(preferences.getBoolean("licht", false));
                composer.updateRememberedValue(rememberedTorch);
            }
            MutableState torch = (MutableState) rememberedTorch;
            Object rememberedFlash = composer.rememberedValue();
            if (rememberedFlash == empty) {
                // Shutter flash marker, false at rest. The flash-reset effect is keyed on its
                // value and the overlay canvas reads it.
                rememberedFlash = States.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(rememberedFlash);
            }
            MutableState shutterFlash = (MutableState) rememberedFlash;
            Object rememberedProcessing = composer.rememberedValue();
            if (rememberedProcessing == empty) {
                rememberedProcessing = States.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(rememberedProcessing);
            }
            MutableState processing = (MutableState) rememberedProcessing;
            Object rememberedCamera = composer.rememberedValue();
            if (rememberedCamera == empty) {
                // Holds the bound camera handle, null until it is filled. capturePhoto skips
                // focusing while it is null, and the torch effect is keyed on its value.
                rememberedCamera = States.mutableStateOf(null);
                composer.updateRememberedValue(rememberedCamera);
            }
            MutableState camera = (MutableState) rememberedCamera;
            Object rememberedExecutor = composer.rememberedValue();
            if (rememberedExecutor == empty) {
                // One background thread shared by the binding, the shutter click, the request
                // effect and the focus listener in capturePhoto.
                rememberedExecutor = Executors.newSingleThreadExecutor();
                composer.updateRememberedValue(rememberedExecutor);
            }
            ExecutorService executor = (ExecutorService) rememberedExecutor;
            Object rememberedPreview = composer.rememberedValue();
            if (rememberedPreview == empty) {
                CameraPreviewView preview = new CameraPreviewView(context, null, 0, 0);
                // A starting value only, because the styled attribute read below sets the mode
                // again.
                preview.implementationMode = ImplementationMode.PERFORMANCE;
                PreviewTransform transform = new PreviewTransform();
                transform.scaleType = fillCenter;
                preview.transform = transform;
                preview.useDisplayRotation = true;
                StreamState idle = StreamState.IDLE;
                preview.streamState = new LiveValue(idle);
                preview.activeObserver = new AtomicReference<>();
                // The metering factory shares the preview's transform object, so later scale type
                // changes are seen by both.
                MeteringPointFactory meteringFactory = new MeteringPointFactory();
                meteringFactory.bounds = null;
                meteringFactory.transform = transform;
                VarHandle.storeStoreFence();
                preview.meteringFactory = meteringFactory;
                LayoutListener layoutListener = new LayoutListener((byte) 1);
                layoutListener.view = preview;
                VarHandle.storeStoreFence();
                preview.layoutListener = layoutListener;
                PreviewSurfaceProvider surfaceProvider = new PreviewSurfaceProvider();
                surfaceProvider.view = preview;
                VarHandle.storeStoreFence();
                preview.surfaceProvider = surfaceProvider;
                ViewCallback displayListener = new ViewCallback((byte) 15);
                displayListener.view = preview;
                VarHandle.storeStoreFence();
                preview.displayListener = displayListener;
                // The preview view has to be built on the main thread, and this check runs before
                // any theme or attribute access.
                Threads.checkMainThread();
                Resources.Theme theme = context.getTheme();
                int[] attrs = Styleables.PREVIEW_VIEW;
                // With a null attribute set, only the theme's values for the preview attributes
                // are read.
                TypedArray array = theme.obtainStyledAttributes(null, attrs, 0, 0);
                ViewAttributes.saveAttributeData(preview, context, attrs, null, array, 0, 0);
                rememberedPreview = preview;
                try {
                    // Attribute index 1 is the scale type id, defaulting to the id of the
                    // transform's current scale type, FILL_CENTER. The labelled loop looks for a
                    // ScaleType whose id matches and throws IllegalArgumentException when none
                    // does.
                    int scaleTypeId = array.getInteger(1, transform.scaleType.id);
                    ScaleType[] scaleTypes = ScaleType.values();
                    int length = scaleTypes.length;
                    int index = 0;
                    scan: while (true) {
                        if (index >= length) {
                            String message = "Unknown scale type id " + scaleTypeId;
                            throw new IllegalArgumentException(message);
                        }
                        ScaleType scaleType = scaleTypes[index];
                        if (scaleType.id == scaleTypeId) {
                            preview.setScaleType(scaleType);
                            // Attribute index 0 is the implementation mode id, defaulting to 0. A
                            // mode matches when its compatible flag read as 0 or 1 equals that id,
                            // so 0 selects a mode with compatible false and 1 one with compatible
                            // true. Any other id throws.
                            int modeId = array.getInteger(0, 0);
                            for (ImplementationMode mode : ImplementationMode.values()) {
                                if ((mode.compatible ? 1 : 0) == modeId) {
                                    preview.setImplementationMode(mode);
                                    // The labelled break leaves both loops once both attributes
                                    // have been applied.
                                    break scan;
                                }
                            }
                            String message = "Unknown implementation mode id " + modeId;
                            throw new IllegalArgumentException(message);
                        }
                        index++;
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even when an unknown id throws.
                    array.recycle();
                }
                ViewConfiguration.get(context).getScaledTouchSlop();
                GestureCallback gestureCallback = new GestureCallback((byte) 19);
                GestureListener gestureListener = new GestureListener(gestureCallback);
                new GestureDetector(context, gestureListener);
                VarHandle.storeStoreFence();
                // Black is used only when the theme gave the view no background of its own.
                if (preview.getBackground() == null) {
                    preview.setBackgroundColor(preview.getContext().getColor(android.R.color.black));
                }
                // The flash overlay covers the whole preview through match-parent layout params
                // and starts fully transparent. Its maximum elevation keeps it above the preview
                // surface.
                FlashOverlayView flashOverlay = new FlashOverlayView(context, null, 0, 0);
                flashOverlay.setBackgroundColor(Color.WHITE);
                flashOverlay.setAlpha(0.0F);
                flashOverlay.setElevation(Float.MAX_VALUE);
                preview.flashOverlay = flashOverlay;
                flashOverlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                VarHandle.storeStoreFence();
                // Forces FILL_CENTER again, so the scale type from the theme attribute does not
                // remain in effect.
                preview.setScaleType(fillCenter);
                composer.updateRememberedValue(rememberedPreview);
            }
            CameraPreviewView preview = (CameraPreviewView) rememberedPreview;
            Object rememberedCapture = composer.rememberedValue();
            if (rememberedCapture == empty) {
                UseCaseBuilder builder = new UseCaseBuilder((byte) 2);
                // Capture mode 0 is stored as a raw option on the builder's config before the use
                // case is built.
                builder.config.insertOption(CaptureOptions.CAPTURE_MODE, 0);
                // The 4000 by 3000 bound has the same 4:3 proportion as the preview box below,
                // whose aspect ratio 0.75 makes a 360-wide box 480 tall.
                Size maxSize = new Size(4000, 3000);
                ResolutionStrategy resolutionStrategy = new ResolutionStrategy(maxSize);
                ResolutionSelector selector = new ResolutionSelector();
                selector.aspectRatioStrategy = ratioStrategy;
                selector.resolutionStrategy = resolutionStrategy;
                VarHandle.storeStoreFence();
                builder.config.insertOption(ResolutionOptions.RESOLUTION_SELECTOR, selector);
                rememberedCapture = builder.build();
                composer.updateRememberedValue(rememberedCapture);
            }
            ImageCaptureUseCase imageCapture = (ImageCaptureUseCase) rememberedCapture;
            Object rememberedFlags = composer.rememberedValue();
            if (rememberedFlags == empty) {
                CaptureFlags flags = new CaptureFlags();
                rememberedFlags = flags;
                // Initial value only, because the composition step below overwrites autoCapture
                // from its state on every run.
                flags.autoCapture = true;
                composer.updateRememberedValue(rememberedFlags);
            }
            CaptureFlags flags = (CaptureFlags) rememberedFlags;
            // These fields are written in composition rather than inside remember. The effects and
            // click handler that hold this same flags object always see the current busy and
            // auto-capture values without being rebuilt. busy is written only when the caller's
            // value changed (256), so a recomposition during a shot keeps the shot's own mark.
            if ((dirty & 0x380) == 256) flags.busy = busy;
            flags.autoCapture = (Boolean) autoCapture.getValue();
            // The permission flag becomes the binding effect's key, so granting or losing
            // permission restarts the binding.
            Boolean permissionKey = readFlag(hasPermission);
            // The binding is rebuilt when any of these remembered instances, the lifecycle owner
            // or onCaptured changes.
            boolean bindingChanged = composer.changedInstance(context) | composer.changedInstance(preview) | composer.changedInstance(executor) | composer.changedInstance(detection) | composer.changedInstance(flags) | composer.changedInstance(imageCapture);
            // This is onCaptured's slot. 131072 is its changed bit and is reused below by the
            // request effect and the click handler.
            int callbackBits = dirty & 0x70000;
            boolean bindingInvalid = bindingChanged | callbackBits == 131072 | composer.changedInstance(lifecycle);
            Object rememberedBinding = composer.rememberedValue();
            if (bindingInvalid || rememberedBinding == empty) {
                CameraBindingEffect binding = new CameraBindingEffect();
                rememberedBinding = binding;
                // The binding receives every shared state object, so whatever it writes (camera,
                // corners, alpha, flash, processing) is what the layout and the capture paths
                // read.
                binding.context = context;
                binding.permission = hasPermission;
                binding.executor = executor;
                binding.lifecycle = lifecycle;
                binding.imageCapture = imageCapture;
                binding.preview = preview;
                binding.detection = detection;
                binding.flags = flags;
                binding.corners = corners;
                binding.cornerAlpha = cornerAlpha;
                binding.shutterFlash = shutterFlash;
                binding.onCaptured = onCaptured;
                binding.processing = processing;
                binding.camera = camera;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedBinding);
            }
            // The only key is the permission flag, so the binding lambda is restarted when
            // permission changes. A binding object rebuilt for other reasons takes effect at the
            // next restart.
            Effects.disposableEffect(permissionKey, (OneArgFunction) rememberedBinding, composer);
            Boolean torchOn = (Boolean) torch.getValue();
            CameraHandle currentCamera = (CameraHandle) camera.getValue();
            Object rememberedTorchEffect = composer.rememberedValue();
            if (rememberedTorchEffect == empty) {
                rememberedTorchEffect = new StateEffect(camera, torch, null, (byte) 3);
                composer.updateRememberedValue(rememberedTorchEffect);
            }
            // Keyed on both the torch flag and the current camera handle, so the effect runs again
            // when the camera appears and whenever the torch is toggled.
            Effects.launchedEffectWithKeys(torchOn, currentCamera, (TwoArgFunction) rememberedTorchEffect, composer);
            Boolean flashOn = (Boolean) shutterFlash.getValue();
            Object rememberedFlashReset = composer.rememberedValue();
            if (rememberedFlashReset == empty) {
                rememberedFlashReset = new FlashResetEffect(shutterFlash, null, (byte) 0);
                composer.updateRememberedValue(rememberedFlashReset);
            }
            // Keyed on the flash value, so each change of shutterFlash starts the reset effect
            // anew.
            Effects.launchedEffect((TwoArgFunction) rememberedFlashReset, composer, flashOn);
            // (dirty & 0x1c00) == 2048 means captureRequest changed. The request effect is also
            // rebuilt when a shared instance or onCaptured changes.
            boolean requestChanged = (dirty & 0x1c00) == 2048 | composer.changedInstance(flags) | composer.changedInstance(detection) | composer.changedInstance(imageCapture) | composer.changedInstance(executor) | callbackBits == 131072;
            Object rememberedRequest = composer.rememberedValue();
            if (requestChanged || rememberedRequest == empty) {
                rememberedRequest = new CaptureRequestEffect(captureRequest, flags, detection, executor, imageCapture, shutterFlash, onCaptured, processing, camera, null);
                composer.updateRememberedValue(rememberedRequest);
            }
            // Keyed on captureRequest. For example, a caller that moves it from 3 to 4 relaunches
            // the effect with the rebuilt object.
            Effects.launchedEffect((TwoArgFunction) rememberedRequest, composer, captureRequest);
            ModifierRoot modifier = ModifierRoot.INSTANCE;
            Modifier fillMaxSize = SizeModifiers.FILL_MAX_SIZE;
            Shape rectangle = Shapes.RECTANGLE;
            // Root column filling the screen with BACKGROUND. It holds the top bar, the preview
            // box and the bottom bar in that order.
            Modifier rootModifier = Backgrounds.background(fillMaxSize, CameraScreenKt.BACKGROUND, rectangle);
            Alignment.Horizontal start = Alignments.START;
            MeasurePolicy rootPolicy = Columns.measurePolicy(Arrangements.TOP, start, composer, 0);
            int rootHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rootLocals = composer.currentLocalMap();
            Modifier rootMaterialized = ModifierMaterializer.materialize(composer, rootModifier);
            Function0 constructor = NodeFactory.CONSTRUCTOR;
            // Each layout node follows the same emission order: open a reusable node, create it
            // when inserting or reuse the existing one, then set the measure policy, local map and
            // composite key, flush pending updates, and set the materialized modifier.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Function2 setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY;
            Updaters.set(setMeasurePolicy, composer, rootPolicy);
            Function2 setLocalMap = NodeSetters.SET_LOCAL_MAP;
            Updaters.set(setLocalMap, composer, rootLocals);
            Function2 setCompositeKey = NodeSetters.SET_COMPOSITE_KEY;
            Updaters.set(setCompositeKey, composer, rootHash);
            Updaters.applyPending(composer);
            Function2 setModifier = NodeSetters.SET_MODIFIER;
            Updaters.set(setModifier, composer, rootMaterialized);
            Modifier fillMaxWidth = SizeModifiers.FILL_MAX_WIDTH;
            View view = (View) composer.consume(AndroidLocals.LOCAL_VIEW);
            WindowInsetsHolder insets = InsetsHolders.forView(view);
            boolean insetsChanged = composer.changedInstance(insets) | composer.changedInstance(view);
            Object rememberedInsets = composer.rememberedValue();
            if (insetsChanged || rememberedInsets == empty) {
                // The attachment holds the insets holder and the view, and is rebuilt when either
                // instance changes.
                InsetsAttachment attachment = new InsetsAttachment((byte) 7);
                rememberedInsets = attachment;
                attachment.holder = insets;
                attachment.view = view;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedInsets);
            }
            // Keyed on the insets holder, so a new holder restarts the attachment effect.
            Effects.disposableEffect(insets, (OneArgFunction) rememberedInsets, composer);
            // The top bar is padded by the system bar insets and by 4 horizontally.
            Modifier topBarModifier = Paddings.paddingSymmetric(InsetsPadding.windowInsetsPadding(fillMaxWidth, insets.systemBars), 4.0F, 0.0F, 2);
            Alignment.Vertical centerVertically = Alignments.CENTER_VERTICALLY;
            MeasurePolicy topBarPolicy = Rows.measurePolicy(Arrangements.START, centerVertically, composer, 48);
            int topBarHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap topBarLocals = composer.currentLocalMap();
            Modifier topBarMaterialized = ModifierMaterializer.materialize(composer, topBarModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, topBarPolicy);
            Updaters.set(setLocalMap, composer, topBarLocals);
            Updaters.set(setCompositeKey, composer, topBarHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, topBarMaterialized);
            // A 48-unit pill-clipped back button that calls onBack. The string resource becomes
            // its click label.
            Modifier backModifier = Clickables.clickable(Clipping.clip(SizeModifiers.size(48.0F), CornerShapes.PILL), false, StringResources.get(2131624064, composer), SemanticRole.of(0), onBack, 9);
            Alignment center = Alignments.CENTER;
            MeasurePolicy backPolicy = Boxes.measurePolicy(center, false);
            int backHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap backLocals = composer.currentLocalMap();
            Modifier backMaterialized = ModifierMaterializer.materialize(composer, backModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, backPolicy);
            Updaters.set(setLocalMap, composer, backLocals);
            Updaters.set(setCompositeKey, composer, backHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, backMaterialized);
            long textPrimary = CameraScreenKt.TEXT_PRIMARY;
            AppTheme.ThemedText("\u2039", null, TextStyles.LARGE, textPrimary, 0, composer, 3078, 50);
            // Closes the back button box.
            composer.end(true);
            // The first matching case picks the status message: no permission, processing, paused,
            // busy, no corners, detection not ready, auto-capture on, otherwise the last string.
            // For example, with permission granted, nothing in progress, corners found, ready true
            // and auto-capture off, 2131623968 is shown. Weight 1 lets the text take the rest of
            // the row.
            AppTheme.ThemedText(StringResources.get(!(Boolean) hasPermission.getValue() ? 2131624011
                    : (Boolean) processing.getValue() ? 2131624009
                    : paused ? 2131624061
                    : busy ? 2131624044
                    : corners.getValue() == null ? 2131623969
                    : !detection.ready ? 2131624018 : (Boolean) autoCapture.getValue() ? 2131624033 : 2131623968, composer),
                    Paddings.paddingSymmetric(new WeightModifier(1.0F), 8.0F, 0.0F, 2), TextStyles.MEDIUM, textPrimary, 1, composer, 27648, 32);
            // Closes the top bar row.
            composer.end(true);
            // Full-width preview box with aspect ratio 0.75 on a black background. Its first child
            // is the camera view or the permission message, and its second is the corner overlay
            // canvas.
            Modifier previewModifier = Backgrounds.background(AspectRatios.aspectRatio(fillMaxWidth, 0.75F), Palette.BLACK, rectangle);
            MeasurePolicy previewPolicy = Boxes.measurePolicy(Alignments.TOP_START, false);
            int previewHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap previewLocals = composer.currentLocalMap();
            Modifier previewMaterialized = ModifierMaterializer.materialize(composer, previewModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, previewPolicy);
            Updaters.set(setLocalMap, composer, previewLocals);
            Updaters.set(setCompositeKey, composer, previewHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, previewMaterialized);
            if ((Boolean) hasPermission.getValue()) {
                composer.startReplaceGroup(-1534724909);
                boolean previewChanged = composer.changedInstance(preview);
                Object rememberedFactory = composer.rememberedValue();
                if (previewChanged || rememberedFactory == empty) {
                    // The factory holds the remembered preview instance, so recompositions host
                    // the same view instead of building a new one.
                    PreviewFactory factory = new PreviewFactory((byte) 10);
                    rememberedFactory = factory;
                    factory.view = preview;
                    VarHandle.storeStoreFence();
                    composer.updateRememberedValue(rememberedFactory);
                }
                AndroidViews.androidView((OneArgFunction) rememberedFactory, fillMaxSize, null, composer, 48);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1534722526);
                // Shown when the permission is missing: a centred message column with a button
                // that starts the permission launcher.
                Modifier messageModifier = Paddings.paddingAll(fillMaxSize, 28.0F);
                MeasurePolicy messagePolicy = Columns.measurePolicy(Arrangements.CENTER, start, composer, 6);
                int messageHash = Long.hashCode(composer.compoundKeyHash);
                CompositionLocalMap messageLocals = composer.currentLocalMap();
                Modifier messageMaterialized = ModifierMaterializer.materialize(composer, messageModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                Updaters.set(setMeasurePolicy, composer, messagePolicy);
                Updaters.set(setLocalMap, composer, messageLocals);
                Updaters.set(setCompositeKey, composer, messageHash);
                Updaters.applyPending(composer);
                Updaters.set(setModifier, composer, messageMaterialized);
                AppTheme.ThemedText(StringResources.get(2131624010, composer), null, null, CameraScreenKt.TEXT_SECONDARY, 0, composer, 3072, 54);
                String grantLabel = StringResources.get(2131624008, composer);
                boolean grantChanged = composer.changedInstance(launcher);
                Object rememberedGrant = composer.rememberedValue();
                if (grantChanged || rememberedGrant == empty) {
                    // The action holds the launcher and is rebuilt only if the launcher instance
                    // changes.
                    PermissionLauncherAction action = new PermissionLauncherAction((byte) 4);
                    rememberedGrant = action;
                    action.launcher = launcher;
                    VarHandle.storeStoreFence();
                    composer.updateRememberedValue(rememberedGrant);
                }
                AppWidgets.button(grantLabel, (NoArgFunction) rememberedGrant, Paddings.paddingEdges(modifier, 0.0F, 16.0F, 13).then(fillMaxWidth), true, false, 0.0F, 0L, composer, 3456, 112);
                // The first end closes the message column node and the second closes the replace
                // group.
                composer.end(true);
                composer.end(false);
            }
            // The canvas comes after the preview child in the same box, so it draws over it. Its
            // drawing object is rebuilt when a different corners array is stored, while alpha and
            // flash are read through their states.
            float[] currentCorners = (float[]) corners.getValue();
            boolean cornersChanged = composer.changedInstance(currentCorners);
            Object rememberedOverlay = composer.rememberedValue();
            if (cornersChanged || rememberedOverlay == empty) {
                CornerOverlay overlay = new CornerOverlay((byte) 1);
                rememberedOverlay = overlay;
                overlay.corners = currentCorners;
                overlay.alpha = cornerAlpha;
                overlay.flash = shutterFlash;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedOverlay);
            }
            Canvases.canvas(fillMaxSize, (OneArgFunction) rememberedOverlay, composer, 6);
            // Closes the preview box.
            composer.end(true);
            // Weight 1 makes the bottom row fill the column height left below the preview, with
            // padding for the navigation bar.
            Modifier bottomModifier = Paddings.paddingSymmetric(SystemBarPadding.navigationBars(fillMaxWidth.then(new WeightModifier(1.0F))), 18.0F, 0.0F, 2);
            // SPACE_BETWEEN spreads the settings column, the shutter and the done button across
            // the row.
            MeasurePolicy bottomPolicy = Rows.measurePolicy(Arrangements.SPACE_BETWEEN, centerVertically, composer, 54);
            int bottomHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap bottomLocals = composer.currentLocalMap();
            Modifier bottomMaterialized = ModifierMaterializer.materialize(composer, bottomModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, bottomPolicy);
            Updaters.set(setLocalMap, composer, bottomLocals);
            Updaters.set(setCompositeKey, composer, bottomHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, bottomMaterialized);
            Alignment.Horizontal centerHorizontally = Alignments.CENTER_HORIZONTALLY;
            MeasurePolicy settingsPolicy = Columns.measurePolicy(Arrangements.spacedBy(8.0F), centerHorizontally, composer, 54);
            int settingsHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap settingsLocals = composer.currentLocalMap();
            Modifier settingsMaterialized = ModifierMaterializer.materialize(composer, modifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, settingsPolicy);
            Updaters.set(setLocalMap, composer, settingsLocals);
            Updaters.set(setCompositeKey, composer, settingsHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, settingsMaterialized);
            // Each toggle's label string and selected look follow its state. The PreferenceToggle
            // it is given holds both the preferences and that same state.
            String torchLabel = StringResources.get((Boolean) torch.getValue() ? 2131624014 : 2131624015, composer);
            boolean torchSelected = (Boolean) torch.getValue();
            boolean torchPrefsChanged = composer.changedInstance(preferences);
            Object rememberedTorchToggle = composer.rememberedValue();
            if (torchPrefsChanged || rememberedTorchToggle == empty) {
                PreferenceToggle toggle = new PreferenceToggle((byte) 0);
                rememberedTorchToggle = toggle;
                toggle.preferences = preferences;
                toggle.state = torch;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedTorchToggle);
            }
            SettingLabel(torchLabel, torchSelected, (NoArgFunction) rememberedTorchToggle, composer, 0);
            String autoLabel = StringResources.get((Boolean) autoCapture.getValue() ? 2131624062 : 2131624063, composer);
            boolean autoSelected = (Boolean) autoCapture.getValue();
            boolean autoPrefsChanged = composer.changedInstance(preferences);
            Object rememberedAutoToggle = composer.rememberedValue();
            if (autoPrefsChanged || rememberedAutoToggle == empty) {
                PreferenceToggle toggle = new PreferenceToggle((byte) 1);
                rememberedAutoToggle = toggle;
                toggle.preferences = preferences;
                toggle.state = autoCapture;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedAutoToggle);
            }
            SettingLabel(autoLabel, autoSelected, (NoArgFunction) rememberedAutoToggle, composer, 0);
            // Closes the settings column.
            composer.end(true);
            // A 78-unit circle with a 3-unit ACCENT border forms the shutter ring.
            Modifier captureSize = SizeModifiers.size(78.0F);
            RoundedCornerShape circle = CircleShapes.CIRCLE;
            Modifier captureBorder = Borders.border(Clipping.clip(captureSize, circle), 3.0F, CameraScreenKt.ACCENT, circle);
            String captureLabel = StringResources.get(2131623967, composer);
            // Taps do nothing without permission or while the caller reports busy.
            boolean captureEnabled = (Boolean) hasPermission.getValue() && !busy;
            // The click handler depends on the same instances as the request effect, minus
            // captureRequest, and is rebuilt on an onCaptured change too.
            boolean clickChanged = composer.changedInstance(flags) | composer.changedInstance(detection) | composer.changedInstance(imageCapture) | composer.changedInstance(executor) | callbackBits == 131072;
            Object rememberedClick = composer.rememberedValue();
            if (clickChanged || rememberedClick == empty) {
                CaptureClick click = new CaptureClick();
                rememberedClick = click;
                click.flags = flags;
                click.detection = detection;
                click.executor = executor;
                click.imageCapture = imageCapture;
                click.shutterFlash = shutterFlash;
                click.onCaptured = onCaptured;
                click.processing = processing;
                click.camera = camera;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(rememberedClick);
            }
            Modifier captureModifier = Clickables.clickable(captureBorder, captureEnabled, captureLabel, SemanticRole.of(0), (NoArgFunction) rememberedClick, 8);
            MeasurePolicy capturePolicy = Boxes.measurePolicy(center, false);
            int captureHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap captureLocals = composer.currentLocalMap();
            Modifier captureMaterialized = ModifierMaterializer.materialize(composer, captureModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updaters.set(setMeasurePolicy, composer, capturePolicy);
            Updaters.set(setLocalMap, composer, captureLocals);
            Updaters.set(setCompositeKey, composer, captureHash);
            Updaters.applyPending(composer);
            Updaters.set(setModifier, composer, captureMaterialized);
            // Inner 62-unit disc, leaving 8 units on each side inside the ring. It turns OUTLINE
            // while busy.
            Boxes.emptyBox(Backgrounds.background(Clipping.clip(SizeModifiers.size(62.0F), circle), busy ? CameraScreenKt.OUTLINE : textPrimary, Shapes.RECTANGLE), composer, 0);
            // Closes the shutter box.
            composer.endNode();
            // Both boolean arguments need count above zero, and the second also needs busy to be
            // false. dirty >> 15 & 0x70 moves onDone's slot bits 19 and 20 down to bits 4 and 5 of
            // the button's changed mask.
            AppWidgets.button(StringResources.format(2131624002, new Object[]{count}, composer), onDone, null, count > 0, count > 0 && !busy, 52.0F, 0L, composer,
                    dirty >> 15 & 0x70 | 0x30000, 68);
            // The first endNode closes the bottom row and the second closes the root column.
            composer.endNode();
            composer.endNode();
        } else {
            // Every slot reported unchanged, so the previously emitted content is kept as it is.
            composer.skipToGroupEnd();
        }
        // A non-null scope means this group can be invalidated. The stored lambda holds every
        // argument so the method can be called again with them.
        RecomposeScope scope = composer.endRestartGroup();
        if (scope != null) {
            CameraScreenRestart restart = new CameraScreenRestart();
            restart.count = count;
            restart.busy = busy;
            restart.captureRequest = captureRequest;
            restart.paused = paused;
            restart.onCaptured = onCaptured;
            restart.onDone = onDone;
            restart.onBack = onBack;
            VarHandle.storeStoreFence();
            scope.block = restart;
        }
    }

    /**
     * Shared capture step. It returns at once when a capture is already marked busy, otherwise
     * marks busy, clears detection readiness and snapshots the current corners into a CaptureTask.
     * Without a camera handle the task runs at once on the calling thread. Otherwise the camera is
     * focused and metered at the quad centre first, and the task runs as the focus future's
     * listener on the executor.
     */
    public static final void capturePhoto(CaptureFlags flags, DetectionState detection, ExecutorService executor, ImageCaptureUseCase imageCapture, MutableState shutterFlash, ThreeArgFunction onCaptured, MutableState processing, MutableState camera) {
        if (flags.busy) {
            return;
        }
        flags.busy = true;
        detection.ready = false;
        // The corners are read once here, so later detection updates do not change the quad this
        // capture uses.
        float[] corners = detection.corners;
        CaptureTask task = new CaptureTask((byte) 0);
        task.imageCapture = imageCapture;
        task.executor = (AutoCloseable) executor;
        task.shutterFlash = shutterFlash;
        task.onCaptured = onCaptured;
        task.corners = corners;
        task.flags = flags;
        task.processing = processing;
        VarHandle.storeStoreFence();
        CameraHandle handle = (CameraHandle) camera.getValue();
        if (handle == null) {
            task.run();
            return;
        }
        // Focus on the centre of the detected quad, or the frame centre if none
        float[] center = new float[2];
        if (corners != null) {
            // The average of the four x and four y values. For example, corners (0.1,0.2),
            // (0.9,0.2), (0.9,0.8), (0.1,0.8) give (0.5,0.5).
            center[0] = (corners[0] + corners[2] + corners[4] + corners[6]) / 4.0F;
            center[1] = (corners[1] + corners[3] + corners[5] + corners[7]) / 4.0F;
        } else {
            center[0] = 0.5F;
            center[1] = 0.5F;
        }
        // The coordinates are already normalized.
        MeteringPoint meteringPoint = new MeteringPoint();
        meteringPoint.x = center[0];
        meteringPoint.y = center[1];
        meteringPoint.size = null;
        try {
            CameraControl control = handle.getControl();
            ArrayList afPoints = new ArrayList<>();
            ArrayList aePoints = new ArrayList<>();
            ArrayList awbPoints = new ArrayList<>();
            // The same point is used for autofocus, auto-exposure and auto white balance.
            afPoints.add(meteringPoint);
            aePoints.add(meteringPoint);
            awbPoints.add(meteringPoint);
            FocusAction action = new FocusAction();
            action.afPoints = Collections.unmodifiableList(afPoints);
            action.aePoints = Collections.unmodifiableList(aePoints);
            action.awbPoints = Collections.unmodifiableList(awbPoints);
            // The focus action auto-cancels after 3000 ms.
            action.autoCancelMs = 3000L;
            VarHandle.storeStoreFence();
            // The task is added as a listener, so it runs once the focus future completes.
            control.startFocusAndMetering(action).addListener(task, executor);
            return;
        } catch (Exception e) {
            // Any exception while getting the control or starting focus still runs the task, so
            // the capture proceeds without focusing.
            task.run();
            return;
        }
    }

    /**
     * Unboxes the state's Boolean. A state holding null throws NullPointerException on unboxing.
     */
    public static final boolean readFlag(MutableState state) {
        return (Boolean) state.getValue();
    }

    /**
     * A pill-shaped clickable label. The border is ACCENT_DARK and the text ACCENT when selected,
     * otherwise OUTLINE and TEXT_SECONDARY. Clicks call onClick.
     */
    public static final void SettingLabel(String label, boolean selected, NoArgFunction onClick, Composer composer, int changed) {
        composer.startRestartGroup(1207229957);
        // Slots: label 2/4, selected 16/32, onClick 128/256. Mask 0x93 is bit 0 plus the three
        // unchanged bits, so the body is skipped only when all three read unchanged and bit 0 is
        // clear.
        int dirty = changed | (composer.changed(label) ? 4 : 2) | (composer.changedBoolean(selected) ? 32 : 16) | (composer.changedInstance(onClick) ? 256 : 128);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            RoundedCornerShape pill = CornerShapes.PILL;
            // Clip to the pill, fill with SURFACE, draw a 1-unit border, make it clickable, then
            // pad by 12 and 11.
            Modifier labelModifier = Paddings.paddingBoth(Clickables.clickable(Borders.border(Backgrounds.background(Clipping.clip(ModifierRoot.INSTANCE, pill), SURFACE, Shapes.RECTANGLE), 1.0F, selected ? ACCENT_DARK : CameraScreenKt.OUTLINE, pill), false, null, SemanticRole.of(2),
                    onClick, 11), 12.0F, 11.0F);
            MeasurePolicy policy = Boxes.measurePolicy(Alignments.TOP_START, false);
            int hash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap locals = composer.currentLocalMap();
            Modifier materialized = ModifierMaterializer.materialize(composer, labelModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(NodeFactory.CONSTRUCTOR);
            } else {
                composer.useNode();
            }
            Updaters.set(NodeSetters.SET_MEASURE_POLICY, composer, policy);
            Updaters.set(NodeSetters.SET_LOCAL_MAP, composer, locals);
            Updaters.set(NodeSetters.SET_COMPOSITE_KEY, composer, hash);
            Updaters.applyPending(composer);
            Updaters.set(NodeSetters.SET_MODIFIER, composer, materialized);
            // dirty & 0xe passes the label's change bits through to the text call.
            AppTheme.ThemedText(label, null, TextStyles.SMALL, selected ? ACCENT : TEXT_SECONDARY, 1, composer, dirty & 0xe | 0x6000, 34);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        // As in CameraScreen, the restart lambda keeps the arguments for a later re-run.
        RecomposeScope scope = composer.endRestartGroup();
        if (scope != null) {
            SettingLabelRestart restart = new SettingLabelRestart((byte) 0);
            restart.label = label;
            restart.selected = selected;
            restart.onClick = onClick;
            VarHandle.storeStoreFence();
            scope.block = restart;
        }
    }

    /**
     * Takes eight floats, x then y for each of four corners, normalized to 0..1, and needs at
     * least eight elements. It returns a new array rotated by rotation degrees and ordered to
     * start at the corner with the smallest x + y.
     */
    public static final float[] rotateCropPoints(float[] corners, int rotation) {
        int outIndex;
        float[] rotated = new float[8];
        for (int corner = 0; corner < 4; corner++) {
            int xIndex = corner << 1;
            float x = corners[xIndex];
            int yIndex = xIndex + 1;
            float y = corners[yIndex];
            // Normalizes any integer to 0..359. For example, -90 gives 270 and 450 gives 90.
            // Values that are not 90, 180 or 270, including 0 and other angles, leave the point
            // unchanged.
            int degrees = ((rotation % 360) + 360) % 360;
            if (degrees == 90) {
                // A quarter turn maps (x, y) to (1 - y, x). For example, (0.2, 0.1) becomes (0.9,
                // 0.2).
                rotated[xIndex] = 1.0f - y;
                rotated[yIndex] = x;
            } else if (degrees == 180) {
                rotated[xIndex] = 1.0f - x;
                rotated[yIndex] = 1.0f - y;
            } else if (degrees != 270) {
                rotated[xIndex] = x;
                rotated[yIndex] = y;
            } else {
                // 270 maps (x, y) to (y, 1 - x), the inverse of the 90 case.
                rotated[xIndex] = y;
                rotated[yIndex] = 1.0f - x;
            }
        }
        // Start from the corner with the smallest x + y (top-left)
        int first = 0;
        for (int corner = 1; corner < 4; corner++) {
            int index = corner << 1;
            float sum = rotated[index] + rotated[index + 1];
            int firstIndex = first << 1;
            // A strict less-than keeps the earlier corner on a tie.
            if (sum < rotated[firstIndex] + rotated[firstIndex + 1]) {
                first = corner;
            }
        }
        float[] ordered = new float[8];
        for (outIndex = 0; outIndex < 8; outIndex++) {
            // Cyclic shift: output corner k is rotated corner (k + first) % 4, so the winding
            // order is kept. For example, first = 2 gives corners 2, 3, 0, 1.
            ordered[outIndex] = rotated[((((outIndex / 2) + first) % 4) << 1) + (outIndex % 2)];
        }
        return ordered;
    }
}
