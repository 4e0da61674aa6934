/*
 * Declares a service that takes a list of strings and returns nested lists of detections.
 */
package app.detect;

import java.util.List;

import model.Detection;
import service.ApiService;

public interface DetectClient extends ApiService {
  List<List<Detection>> detect(List<String> input);
}
