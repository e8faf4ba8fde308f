package com.sellaren.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import kotlin.coroutines.cancellation.CancellationException

/** A load's result so far: the data once it arrived, whether a load runs, and how to run it again. */
class Load<T>(val data: T?, val loading: Boolean, val reload: () -> Unit)

@Composable fun <T> Loaded(state: Load<T>, content: @Composable (T) -> Unit) {
  val data = state.data
  when {
    // Existing data wins over loading, so a reload keeps showing old content.
    data != null -> content(data)
    state.loading -> Box(Modifier.fillMaxWidth().padding(48.dp), Alignment.Center) {
      CircularProgressIndicator()
    }
    else ->
        EmptyState(
            Icons.Outlined.CloudOff,
            stringResource(R.string.load_error),
            stringResource(R.string.retry),
            remember(state) { { state.reload() } },
        )
  }
}

// Loads once per key set and again on every reload request.
@Composable
fun <T> rememberLoad(vararg keys: Any?, retries: Int = 0, block: suspend () -> T): Load<T> {
  val data = remember(*keys) { mutableStateOf<T?>(null) }
  val loading = remember(*keys) { mutableStateOf(true) }
  val error = remember(*keys) { mutableStateOf<Throwable?>(null) }
  val reloads = remember(*keys) { mutableIntStateOf(0) }
  // Changing keys resets every state; bumping reloads reruns the effect with the same state.
  LaunchedEffect(*keys, reloads.intValue) {
    loading.value = true
    error.value = null
    var attempt = 0
    while (true) {
      try {
        data.value = block()
        break
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        // retries counts extra attempts: with retries = 2, block runs at most three times.
        if (attempt++ >= retries) {
          error.value = e
          break
        }
      }
    }
    loading.value = false
  }
  val reload: () -> Unit = remember(reloads) { { reloads.intValue++ } }
  return Load(data.value, loading.value, reload)
}
