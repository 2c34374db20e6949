/*
 * Shows a full-screen QR scanner that reads codes either from the live back camera or from an
 * image picked from the device, and leaves the screen once a non-blank value is found.
 * ProfileScanScreen holds the permission, error and last-code state and lays out the dimmed
 * overlay, frame, hints and buttons in design units scaled to the real screen size.
 * CameraPreviewLayer binds CameraX preview and analysis whenever the permission flag turns true,
 * and reports scanned values and bind errors back through callbacks. The album path uses the same
 * ML Kit barcode client on a single image. Both paths end in a toast and onNavigateBack.
 */
package bralatix.shequ.feature.profile.presentation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import bralatix.shequ.R
import bralatix.shequ.core.permission.PermissionRequestDialog
import bralatix.shequ.core.permission.PermissionType
import bralatix.shequ.core.permission.rememberPermissionRequestState
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import java.util.concurrent.Executors
import kotlin.math.min
import kotlinx.coroutines.awaitCancellation

/**
 * Entry point for navigation; wraps the screen in a full-size Surface using the app background
 * colour behind the black scan area.
 */
@Composable
fun ProfileScanRoute(onNavigateBack: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = HappyCommunityColors.background) {
        ProfileScanScreen(onNavigateBack = onNavigateBack)
    }
}

@Composable
private fun ProfileScanScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    // Message from a failed camera bind; shown in red under the hint text only when it is not
    // blank.
    var errorReason by remember { mutableStateOf<String?>(null) }
    // Last value passed to navigation from the live camera; the analyzer can report the same code
    // on many consecutive frames, and this check lets only the first one show a toast and call
    // onNavigateBack.
    var lastCode by remember { mutableStateOf<String?>(null) }
    // Seeded from the current permission so a user who already granted it gets the camera at once;
    // later updated only by the permission result callback.
    var cameraGranted by remember { mutableStateOf(context.hasCameraPermission()) }
    val cameraPermissionState = rememberPermissionRequestState(
        permissionType = PermissionType.CAMERA,
        onResult = { granted ->
            cameraGranted = granted
            if (!granted) {
                Toast.makeText(context, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
            }
        }
    )
    PermissionRequestDialog(cameraPermissionState)

    // Keyed on Unit, so the automatic request happens once when the screen first enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        if (!cameraGranted) cameraPermissionState.requestPermission()
    }

    // GetContent hands back null when the user cancels the picker, in which case nothing happens.
    val albumLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // runCatching only covers the synchronous part, such as building the InputImage from the
        // uri; recognition errors arrive later through the failure listener instead.
        runCatching {
            val image = InputImage.fromFilePath(context, uri)
            val client = BarcodeScanning.getClient()
            client.process(image)
                .addOnSuccessListener { barcodes ->
                    val value = barcodes.firstOrNull()?.rawValue?.takeIf { it.isNotBlank() }
                    if (value != null) {
                        Toast.makeText(context, "扫码成功：$value", Toast.LENGTH_SHORT).show()
                        onNavigateBack()
                    } else {
                        Toast.makeText(context, "未识别到二维码", Toast.LENGTH_SHORT).show()
                    }
                }
                .addOnFailureListener {
                    Toast.makeText(context, "识别失败，请换一张图片", Toast.LENGTH_SHORT).show()
                }
                .addOnCompleteListener { client.close() }
        }.onFailure {
            Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    // All sizes below derive from maxWidth and maxHeight, so the overlay bands, frame and text
    // stay aligned with each other on any screen.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Layout is designed for a 375 x 812 screen and scaled to the actual size
        val scaleX = maxWidth.value / 375f
        val scaleY = maxHeight.value / 812f
        // The smaller of the two factors is used for text and round shapes so they never grow past
        // what either axis allows; for example, on a 390 x 844 screen scaleX is 1.04 and scaleY
        // about 1.039, so scale is about 1.039.
        val scale = min(scaleX, scaleY)
        val frameSize = pxX(246f, scaleX)
        val frameTop = pxY(180f, scaleY)
        // Width of each dimmed band beside the frame; if frameSize comes to 256dp on a 390dp-wide
        // screen, each side is 67dp. Coerced to zero so a frame wider than the screen cannot give
        // a negative width.
        val sideWidth = ((maxWidth - frameSize) / 2).coerceAtLeast(0.dp)
        // Everything below the frame's bottom edge; clamped to zero when frameTop plus frameSize
        // exceed the available height.
        val bottomHeight = (maxHeight - (frameTop + frameSize)).coerceAtLeast(0.dp)

        // Drawn first so the dimming, frame and controls are layered on top of the camera image.
        CameraPreviewLayer(
            modifier = Modifier.fillMaxSize(),
            enabled = cameraGranted,
            onCodeScanned = { code ->
                if (code != lastCode) {
                    lastCode = code
                    Toast.makeText(context, "扫码成功：$code", Toast.LENGTH_SHORT).show()
                    onNavigateBack()
                }
            },
            onBindError = { errorReason = it }
        )

        // Dims everything around the scan frame
        Column(modifier = Modifier.fillMaxSize()) {
            // 0x99000000 is black at partial alpha, so the camera stays faintly visible through
            // the band while the frame area stays clear.
            Box(Modifier.fillMaxWidth().height(frameTop).background(Color(0x99000000)))
            Row(Modifier.fillMaxWidth().height(frameSize)) {
                // The fixed width is applied first, so fillMaxSize here only stretches the box to
                // the row's height.
                Box(Modifier.width(sideWidth).fillMaxSize().background(Color(0x99000000)))
                // Transparent gap exactly as wide as the frame, leaving the scan area undimmed.
                Spacer(Modifier.width(frameSize))
                Box(Modifier.width(sideWidth).fillMaxSize().background(Color(0x99000000)))
            }
            Box(Modifier.fillMaxWidth().height(bottomHeight).background(Color(0x99000000)))
        }

        // Aligned to TopCenter and shifted by frameTop so it lands exactly over the clear gap left
        // by the dimming column.
        ScanFrame(
            modifier = Modifier
                .size(frameSize)
                .align(Alignment.TopCenter)
                .offset(y = frameTop),
            frameWidth = frameSize
        )

        ProfileScanTopBar(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = pxX(12f, scaleX), top = pxY(24f, scaleY), end = pxX(12f, scaleX)),
            scale = scale,
            scaleX = scaleX,
            scaleY = scaleY,
            onBack = onNavigateBack
        )

        // Placed 20 design units below the frame's bottom edge; its wording switches with the
        // permission state.
        Text(
            text = if (cameraGranted) "将二维码放入框内，即可自动扫描" else "未授予相机权限，无法扫码",
            modifier = Modifier.align(Alignment.TopCenter).offset(y = frameTop + frameSize + pxY(20f, scaleY)),
            color = Color.White.copy(alpha = 0.92f),
            style = TextStyle(
                fontSize = scaled(13.sp, scale),
                fontWeight = FontWeight.Medium,
                lineHeight = scaled(18.sp, scale)
            )
        )

        // Sits 44 design units below the frame, under the hint text, so both can show at once.
        errorReason?.takeIf { it.isNotBlank() }?.let { reason ->
            Text(
                text = reason,
                modifier = Modifier.align(Alignment.TopCenter).offset(y = frameTop + frameSize + pxY(44f, scaleY)),
                color = Color(0xFFFF6B6B),
                style = TextStyle(
                    fontSize = scaled(12.sp, scale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = scaled(16.sp, scale)
                )
            )
        }

        ScanBottomActions(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = pxY(66f, scaleY)),
            scale = scale,
            scaleX = scaleX,
            scaleY = scaleY,
            onRequestPermission = { cameraPermissionState.requestPermission() },
            onPickImage = { albumLauncher.launch("image/*") },
            cameraGranted = cameraGranted
        )
    }
}

@Composable
private fun CameraPreviewLayer(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onCodeScanned: (String) -> Unit,
    onBindError: (String) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered so recompositions reuse the same view; the preview use case is bound to this
    // instance's surface provider.
    val previewView = remember {
        PreviewView(context).apply {
            // COMPATIBLE makes CameraX render through a TextureView, which behaves like a normal
            // view when overlaid and clipped by Compose; FILL_CENTER crops the feed to fill the
            // view rather than letterboxing it.
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }
    }

    AndroidView(
        modifier = modifier,
        factory = { previewView }
    )

    // Restarts whenever the permission flag changes: when it turns false, any camera use is
    // released; when true, preview and analysis are bound.
    LaunchedEffect(enabled) {
        if (!enabled) {
            runCatching { ProcessCameraProvider.getInstance(context).get().unbindAll() }
            return@LaunchedEffect
        }
        val providerFuture = ProcessCameraProvider.getInstance(context)
        val providerExecutor = ContextCompat.getMainExecutor(context)
        val analysisExecutor = Executors.newSingleThreadExecutor()
        // One client serves every analysed frame for this binding.
        val scanner = BarcodeScanning.getClient()
        try {
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .apply {
                    setAnalyzer(analysisExecutor) { imageProxy ->
                        val mediaImage = imageProxy.image
                        // CameraX delivers no further frames until each ImageProxy is closed, so a
                        // frame without an underlying image must be closed here before returning.
                        if (mediaImage == null) {
                            imageProxy.close()
                            return@setAnalyzer
                        }
                        // Passing the frame's rotation lets ML Kit read codes correctly whatever
                        // the device orientation.
                        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                        scanner.process(inputImage)
                            .addOnSuccessListener { barcodes ->
                                val value = barcodes.mapNotNull { it.rawValue }
                                    .firstOrNull { it.isNotBlank() }
                                // This callback may fire on every frame that contains a code; the
                                // caller filters repeats using lastCode.
                                if (value != null) onCodeScanned(value)
                            }
                            .addOnCompleteListener { imageProxy.close() }
                    }
                }
            // Releases any earlier binding first, so a second run of this effect does not try to
            // add the same kind of use cases on top of an existing one.
            provider.unbindAll()
            // Binding to the lifecycle owner lets CameraX start and stop the camera with the
            // host's lifecycle.
            provider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                analysis
            )
        } catch (e: Exception) {
            // Any error from getting the provider or binding is turned into a message for the
            // screen instead of propagating.
            onBindError("相机启动失败: ${e.message}")
        }
        try {
            awaitCancellation()
        } finally {
            analysisExecutor.shutdown()
            scanner.close()
        }
    }

    // Releases the camera when this layer leaves composition, since the LaunchedEffect only
    // unbinds when the flag turns false.
    DisposableEffect(Unit) {
        onDispose {
            runCatching { ProcessCameraProvider.getInstance(context).get().unbindAll() }
        }
    }
}

@Composable
private fun ProfileScanTopBar(
    modifier: Modifier = Modifier,
    scale: Float,
    scaleX: Float,
    scaleY: Float,
    onBack: () -> Unit
) {
    // SpaceBetween with an equal-size button and spacer at each end keeps the title centred on the
    // row.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Box(
            modifier = Modifier
                .size(pxX(34f, scaleX))
                .background(Color(0x33000000), CircleShape)
                .noRippleClickable(onClick = onBack),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.common_nav_back),
                contentDescription = null,
                modifier = Modifier.width(pxX(9f, scaleX)).height(pxY(16f, scaleY))
            )
        }

        Text(
            text = "扫一扫",
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(17.sp, scale),
                fontWeight = FontWeight.Bold,
                lineHeight = scaled(22.sp, scale)
            )
        )

        // Invisible counterpart to the 34-unit back button, present only to balance the title's
        // position.
        Spacer(modifier = Modifier.size(pxX(34f, scaleX)))
    }
}

@Composable
private fun ScanFrame(
    modifier: Modifier = Modifier,
    frameWidth: Dp
) {
    // Loops forever while the frame is shown; each 1800 ms cycle moves the line linearly from 0 to
    // 1 and then jumps back to the top.
    val transition = rememberInfiniteTransition(label = "scan_line")
    val lineProgress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "scan_line_progress"
    )

    Box(
        modifier = modifier.border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.34f),
            shape = RoundedCornerShape(6.dp)
        )
    ) {
        val cornerColor = Color(0xFF39D353)
        val cornerSize = 28.dp
        val stroke = 3.dp

        // Each corner box is 28dp square with a 3dp border in the accent colour, rounding only the
        // corner that meets the frame's own 6dp rounded corner.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .size(cornerSize)
                .border(stroke, cornerColor, RoundedCornerShape(topStart = 6.dp))
                .background(Color.Transparent)
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(cornerSize)
                .border(stroke, cornerColor, RoundedCornerShape(topEnd = 6.dp))
                .background(Color.Transparent)
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(cornerSize)
                .border(stroke, cornerColor, RoundedCornerShape(bottomStart = 6.dp))
                .background(Color.Transparent)
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(cornerSize)
                .border(stroke, cornerColor, RoundedCornerShape(bottomEnd = 6.dp))
                .background(Color.Transparent)
        )

        // Scan line moving from top to bottom of the frame
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(2.dp)
                .offset(y = (frameWidth - 6.dp) * lineProgress)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color(0xAA39D353),
                            Color.Transparent
                        )
                    )
                )
        )
    }
}

@Composable
private fun ScanBottomActions(
    modifier: Modifier = Modifier,
    scale: Float,
    scaleX: Float,
    scaleY: Float,
    cameraGranted: Boolean,
    onRequestPermission: () -> Unit,
    onPickImage: () -> Unit
) {
    // Top alignment keeps both chips on the same top edge even if their text wraps to different
    // heights.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(pxX(14f, scaleX)),
        verticalAlignment = Alignment.Top
    ) {
        // The label reflects the current permission state, while tapping it always calls the
        // permission request.
        ScanActionChip(
            text = if (cameraGranted) "相机已开启" else "开启相机权限",
            scale = scale,
            scaleX = scaleX,
            scaleY = scaleY,
            onClick = onRequestPermission
        )
        ScanActionChip(
            text = "从相册选择",
            scale = scale,
            scaleX = scaleX,
            scaleY = scaleY,
            onClick = onPickImage
        )
    }
}

@Composable
private fun ScanActionChip(
    text: String,
    scale: Float,
    scaleX: Float,
    scaleY: Float,
    onClick: () -> Unit
) {
    // Clip comes before background so the fill follows the rounded shape, and padding comes after
    // the click handler so the whole padded chip responds to taps.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(pxX(16f, scaleX)))
            .background(Color(0x2DFFFFFF))
            .noRippleClickable(onClick = onClick)
            .padding(horizontal = pxX(14f, scaleX), vertical = pxY(8f, scaleY))
    ) {
        Text(
            text = text,
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(12.sp, scale),
                fontWeight = FontWeight.Medium,
                lineHeight = scaled(16.sp, scale)
            )
        )
    }
}

/**
 * Used only for the first value of cameraGranted; later changes come from the permission request
 * result.
 */
private fun Context.hasCameraPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
